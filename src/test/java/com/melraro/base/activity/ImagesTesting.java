package com.melraro.base.activity;

import com.melraro.backend.Backend;
import com.melraro.backend.ImagesRoutes;

/** What the image reading tests share: the stand-in's reading state. */
final class ImagesTesting {

    private ImagesTesting() {
    }

    static ImagesRoutes.Reading reading() {
        return ImagesRoutes.reading(Backend.shared());
    }
}
