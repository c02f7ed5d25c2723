package com.melraro.base.model;

/**
 * One "@name " mention found in a chat text: the matched text and its span in the text.
 */
public class MatcherGroup {
    private String string;
    private int indexStart;
    private int indexEnd;

    public void setString(String string) {
        this.string = string;
    }

    public void setIndexStart(int indexStart) {
        this.indexStart = indexStart;
    }

    public void setIndexEnd(int indexEnd) {
        this.indexEnd = indexEnd;
    }
}
