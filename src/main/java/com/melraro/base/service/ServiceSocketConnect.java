package com.melraro.base.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * PLACEHOLDER, so that other parts compile: the [chat] part writes this service.
 */
public class ServiceSocketConnect extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
