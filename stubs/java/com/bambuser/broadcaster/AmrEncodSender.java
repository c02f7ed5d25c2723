/*
 * Stand-in for Bambuser's AMR file writer (com.bambuser.broadcaster), a microphone encoder that no
 * registry serves. There is no microphone here: run() leaves an empty AMR file (its header only)
 * where the recording would be.
 */
package com.bambuser.broadcaster;

import java.io.FileOutputStream;
import java.io.IOException;

public class AmrEncodSender implements Runnable {

    private final String path;

    public AmrEncodSender(String path) {
        this.path = path;
    }

    @Override
    public void run() {
        try {
            FileOutputStream out = new FileOutputStream(path);
            out.write("#!AMR\n".getBytes("US-ASCII"));
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
