package com.qihoo360.mobilesafe.search;

/**
 * One app of the search: its package, shown name, the text the search matches, and whether it is in the plugin
 * manager.
 */
public class AppInfo {
    public String packageName;
    public String name;
    public String searchKey;
    public boolean installed;
}
