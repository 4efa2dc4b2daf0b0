package com.qihoo360.mobilesafe.newssdk;

/**
 * How a news channel is shown; SCREEN is the news card of the charging screen.
 */
public enum DisplayStyle {
    SCREEN(1);

    private final int value;

    DisplayStyle(int value) {
        this.value = value;
    }

    /** Returns null for a value that names no style. */
    public static DisplayStyle fromValue(int value) {
        for (DisplayStyle style : values()) {
            if (style.value == value) {
                return style;
            }
        }
        return null;
    }
}
