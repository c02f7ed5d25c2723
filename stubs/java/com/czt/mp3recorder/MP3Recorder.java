/*
 * Stand-in for the MP3 recorder library (com.czt.mp3recorder), a microphone encoder that no
 * registry serves. There is no microphone here: start() leaves an empty file where the recording
 * would be, and stop() ends it.
 */
package com.czt.mp3recorder;

import java.io.File;
import java.io.IOException;

public class MP3Recorder {

    private final File file;

    public MP3Recorder(File file) {
        this.file = file;
    }

    public void start() throws IOException {
        file.getParentFile().mkdirs();
        file.createNewFile();
    }

    public void stop() {
    }
}
