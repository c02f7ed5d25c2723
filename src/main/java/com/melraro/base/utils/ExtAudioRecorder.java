package com.melraro.base.utils;

import com.renmetec.kuizhaoyi.utils.UtilsRecordWav;

/**
 * The chat screen's name for the WAV recorder; the work is UtilsRecordWav's.
 */
public class ExtAudioRecorder extends UtilsRecordWav {

    public static ExtAudioRecorder getInstanse(boolean reuse) {
        return new ExtAudioRecorder();
    }
}
