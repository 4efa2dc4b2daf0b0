/*
 * Builds one channel's settings from a JSON object by reading its keys in a fixed chain, so a
 * missing key ends parsing and leaves every later field at its Java default. A parse error is
 * caught and printed, and the fields set before it are kept.
 */
package com.qihoo360.mobilesafe.newssdk;

import org.json.JSONObject;

/**
 * ClassName:NewsItemConfig  Description: 频道配置对象
 */
public class NewsItemConfig {

    // 小圆点样式，见DisplayStyle
    public DisplayStyle style;
    // 频道打开关闭状态
    public boolean enabled;

    // 频道ID
    public int pid;
    // 子频道ID，默认0
    public int sid;

    // 定时启动时间，小时
    public int startHour;
    // 定时启动时间，分钟
    public int startMinute;

    // 定时启动打开时间间隔，毫秒
    public int intervalMillis;

    // 频道有新消息时是否需要出顶部消息通知，默认false
    public boolean notifyEnabled;

    // 是否显式指定频道有新消息出顶部消息通知
    // true：根据notifyEnabled决定是否需要开关
    // false：按默认处理，通知栏的小点需要显示
    public boolean notifyEnabledSet;

    // 可用条数
    public int count;

    // 每个字段只有在前面的字段都存在时才会解析
    NewsItemConfig(JSONObject data) {
        // With null data nothing is read: style stays null, the numbers stay 0 and the flags stay
        // false.
        if (data != null) {
            try {
                if (data.has("pid")) {
                    this.pid = data.getInt("pid");

                    if (data.has("sid")) {
                        this.sid = data.getInt("sid");

                        if (data.has("a")) {
                            this.enabled = data.getBoolean("a");

                            if (data.has("s")) {
                                this.style = DisplayStyle.fromValue(data.getInt("s"));

                                if (data.has("c")) {
                                    this.count = data.getInt("c");

                                    if (data.has("t")) {
                                        // For "08:30" the split gives hour 8 and minute 30. A
                                        // value without exactly one colon leaves both at 0, but
                                        // parsing still goes on to "o". Non-numeric parts throw,
                                        // which stops parsing.
                                        String time = data.getString("t");
                                        String[] timeParts = time.split(":");
                                        if (timeParts.length == 2) {
                                            this.startHour = Integer.valueOf(timeParts[0]);
                                            this.startMinute = Integer.valueOf(timeParts[1]);
                                        }

                                        if (data.has("o")) {
                                            // "o" is given in minutes, so 5 becomes 300000 ms.
                                            // Above 35791 minutes the int product wraps around.
                                            this.intervalMillis = data.getInt("o") * 60 * 1000;

                                            if (data.has("n")) {
                                                this.notifyEnabled = data.getBoolean("n");
                                                // This flag is set only here, so false means "n" was
                                                // absent or an earlier key was missing, never that
                                                // "n" was read as false.
                                                this.notifyEnabledSet = true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
