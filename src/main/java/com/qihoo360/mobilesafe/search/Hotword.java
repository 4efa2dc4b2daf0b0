package com.qihoo360.mobilesafe.search;

/**
 * One hot search: the title shown on its chip and the keyword searched.
 */
public class Hotword {
    public String title;
    public String keyword;
}
