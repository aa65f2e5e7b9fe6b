/*
 * Holds one subtitle cue: the times are set through the setters, text lines are appended one by
 * one with addText, and getText returns them joined.
 */
package com.cydelix.sk2.media;

import java.io.Serializable;

/**
 * One cue of an srt subtitle file: start and end in milliseconds and its text lines.
 */
public class SrtEntry implements Serializable {
    private int startTime;
    private int endTime;
    private final StringBuilder text = new StringBuilder();

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    /**
     * Lines are joined with a line break, in the order added.
     */
    public void addText(String line) {
        // The separator goes only between lines, so an empty first line is swallowed: addText("")
        // followed by addText("a") gives "a" with no leading break.
        if (text.length() > 0) {
            text.append('\n');
        }
        text.append(line);
    }

    public String getText() {
        return text.toString();
    }
}
