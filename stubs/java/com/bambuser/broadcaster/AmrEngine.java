/*
 * Stand-in for Bambuser's AMR audio engine (com.bambuser.broadcaster), a microphone encoder that
 * no registry serves. There is no microphone here: starting and stopping capture nothing; the file
 * is AmrEncodSender's.
 */
package com.bambuser.broadcaster;

import android.content.Context;

public class AmrEngine {

    private static final AmrEngine engine = new AmrEngine();

    public static AmrEngine getSingleEngine() {
        return engine;
    }

    public void setContext(Context context) {
    }

    public void startRecording() {
    }

    public void stopRecording() {
    }
}
