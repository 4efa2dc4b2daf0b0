/*
 * Exposes the Android resource IDs used by the charge screen as plain int constants. They are
 * grouped into nested classes by resource type: strings, one raw resource, layouts, view IDs,
 * drawables and dimensions. Every field is assigned directly from the matching field of the
 * generated R class in this package, so each constant holds exactly the ID the build tools
 * generated and follows R whenever R is regenerated. Callers read a constant here and pass it to
 * the Android getter for that type, such as getString, inflate, findViewById, getDrawable or
 * getDimensionPixelSize. No method runs and no state changes, so no call order applies.
 */
package com.qihoo360.chargescreensdk;

/**
 * The outer class declares nothing of its own besides the six nested holders, so it acts only as a
 * namespace: callers write ChargeScreenResources.StringRes.x and the nested class name tells which
 * kind of Resources getter accepts the value.
 */
public final class ChargeScreenResources {

    /**
     * Values here go to Context.getString or Resources.getString. Every constant in this file is a
     * plain int, so passing a value from another nested class compiles fine but fails at run time:
     * Resources.getText throws Resources.NotFoundException when the ID is not a string resource.
     */
    public static final class StringRes {
        /**
         * Each field is a static final int copied from R. If the R field is a compile-time
         * constant, Java inlines the value into every caller, so callers must be rebuilt together
         * with R; otherwise the value is read from R when this nested class is first initialized.
         */
        public static final int chargescreen_app_name = R.string.chargescreen_app_name;
        /**
         * There are three stage strings and, below them, three text strings with the same suffixes
         * 1 to 3, so stage 2 pairs with stage_2 and text_2. Nothing guarantees the generated IDs
         * are consecutive, so code picking by stage number should map each number to its field
         * explicitly rather than add an offset to stage_1.
         */
        public static final int chargescreen_center_charging_stage_1 = R.string.chargescreen_center_charging_stage_1;
        public static final int chargescreen_center_charging_stage_2 = R.string.chargescreen_center_charging_stage_2;
        public static final int chargescreen_center_charging_stage_3 = R.string.chargescreen_center_charging_stage_3;
        public static final int chargescreen_center_charging_text_1 = R.string.chargescreen_center_charging_text_1;
        public static final int chargescreen_center_charging_text_2 = R.string.chargescreen_center_charging_text_2;
        public static final int chargescreen_center_charging_text_3 = R.string.chargescreen_center_charging_text_3;
        public static final int chargescreen_center_guide_dot_tips = R.string.chargescreen_center_guide_dot_tips;
        public static final int chargescreen_default_time_text = R.string.chargescreen_default_time_text;
        /**
         * Scene 1 has a title and two texts, while scene 2 has a title and only text1; no
         * scene2_text2 field exists, so code that fills two text views per scene has no second
         * string for scene 2.
         */
        public static final int chargescreen_firsttime_guide_scene1_text1 = R.string.chargescreen_firsttime_guide_scene1_text1;
        public static final int chargescreen_firsttime_guide_scene1_text2 = R.string.chargescreen_firsttime_guide_scene1_text2;
        public static final int chargescreen_firsttime_guide_scene1_title = R.string.chargescreen_firsttime_guide_scene1_title;
        public static final int chargescreen_firsttime_guide_scene2_text1 = R.string.chargescreen_firsttime_guide_scene2_text1;
        public static final int chargescreen_firsttime_guide_scene2_title = R.string.chargescreen_firsttime_guide_scene2_title;
        /**
         * Three setting item strings. Context.getString(int, Object...) applies format arguments
         * only if the stored string contains format specifiers; otherwise the extra arguments are
         * ignored.
         */
        public static final int chargescreen_setting_item_alert = R.string.chargescreen_setting_item_alert;
        public static final int chargescreen_setting_item_news = R.string.chargescreen_setting_item_news;
        public static final int chargescreen_setting_item_open = R.string.chargescreen_setting_item_open;
    }

    /**
     * Holds a single raw resource ID.
     */
    public static final class RawRes {
        /**
         * A raw resource is read through Resources.openRawResource(int), which returns an
         * InputStream the caller must close. It can also be played through
         * MediaPlayer.create(Context, int), which returns null when the player cannot be created,
         * so that result needs a null check before start().
         */
        public static final int alert = R.raw.alert;
    }

    /**
     * Values here go to LayoutInflater.inflate or Activity.setContentView. A view ID from IdRes
     * can only be found after the layout that declares it has been inflated into the hierarchy
     * being searched.
     */
    public static final class LayoutRes {
        /**
         * Inflating with a parent and attachToRoot false applies the root element's layout_
         * attributes through the parent's LayoutParams without adding the view. Inflating with a
         * null parent drops those attributes, and the caller must supply LayoutParams itself.
         */
        public static final int chargeactivity_centerview_ms = R.layout.chargeactivity_centerview_ms;
        public static final int chargeactivity_centerview_ms_news_guide_view = R.layout.chargeactivity_centerview_ms_news_guide_view;
        public static final int chargeactivity_leftview = R.layout.chargeactivity_leftview;
        /**
         * Activity.setContentView(int) inflates this layout into the window's content area.
         * Activity.findViewById returns null for every ID until that call has been made.
         */
        public static final int chargeactivity_main_activity = R.layout.chargeactivity_main_activity;
        public static final int chargeactivity_rightview = R.layout.chargeactivity_rightview;
        /**
         * Two first-time guide layouts that differ only by suffix. They are separate R.layout
         * entries rather than qualifier variants of one name, so the system never picks between
         * them; the caller must pass the one it wants.
         */
        public static final int chargeactivity_view_firsttimeguide_cm = R.layout.chargeactivity_view_firsttimeguide_cm;
        public static final int chargeactivity_view_firsttimeguide_ms = R.layout.chargeactivity_view_firsttimeguide_ms;
        /**
         * A layout inflated with a null parent, as happens when its view is handed to a window
         * rather than to a ViewGroup, loses the layout_width and layout_height of its root
         * element.
         */
        public static final int chargescreen_popup = R.layout.chargescreen_popup;
    }

    /**
     * Values here go to findViewById. It searches the view it is called on and that view's
     * descendants, returns the first view carrying the ID, and returns null when there is none.
     * Each name here is one unique R.id entry, but the same ID may appear in several layouts, so a
     * lookup must start from a view that actually contains the intended target.
     */
    public static final class IdRes {
        public static final int activity_main = R.id.activity_main;
        public static final int chargescreen_center_ads = R.id.chargescreen_center_ads;
        public static final int chargescreen_center_ads_root = R.id.chargescreen_center_ads_root;
        public static final int chargescreen_center_alphamask = R.id.chargescreen_center_alphamask;
        public static final int chargescreen_center_battery = R.id.chargescreen_center_battery;
        public static final int chargescreen_center_battery_and_rocket_root = R.id.chargescreen_center_battery_and_rocket_root;
        public static final int chargescreen_center_battery_inner = R.id.chargescreen_center_battery_inner;
        public static final int chargescreen_center_battery_inner_bg = R.id.chargescreen_center_battery_inner_bg;
        public static final int chargescreen_center_battery_inner_bolt = R.id.chargescreen_center_battery_inner_bolt;
        public static final int chargescreen_center_battery_inner_bolt_tips = R.id.chargescreen_center_battery_inner_bolt_tips;
        public static final int chargescreen_center_battery_inner_root = R.id.chargescreen_center_battery_inner_root;
        /**
         * An ImageView found through an ID here takes its image through setImageResource(int),
         * which expects a DrawableRes value. Both kinds are plain int, so the compiler cannot
         * catch an IdRes value passed by mistake.
         */
        public static final int chargescreen_center_battery_level_image = R.id.chargescreen_center_battery_level_image;
        /**
         * TextView.setText(int) treats its argument as a string resource ID, so a numeric battery
         * level must be turned into text first. For a level of 73, setText(String.valueOf(73))
         * shows "73", while setText(73) looks up resource 73 and throws
         * Resources.NotFoundException.
         */
        public static final int chargescreen_center_battery_level_percent_text = R.id.chargescreen_center_battery_level_percent_text;
        public static final int chargescreen_center_battery_level_text = R.id.chargescreen_center_battery_level_text;
        public static final int chargescreen_center_battery_remain_small_text = R.id.chargescreen_center_battery_remain_small_text;
        public static final int chargescreen_center_battery_remain_text = R.id.chargescreen_center_battery_remain_text;
        public static final int chargescreen_center_battery_rings = R.id.chargescreen_center_battery_rings;
        public static final int chargescreen_center_battery_root = R.id.chargescreen_center_battery_root;
        /**
         * The small variants are separate IDs from their large counterparts, for example
         * small_level_text and level_text. Updating one view never updates the other, so each must
         * be set on its own.
         */
        public static final int chargescreen_center_battery_small_battery_root = R.id.chargescreen_center_battery_small_battery_root;
        public static final int chargescreen_center_battery_small_inner = R.id.chargescreen_center_battery_small_inner;
        public static final int chargescreen_center_battery_small_inner_status_text = R.id.chargescreen_center_battery_small_inner_status_text;
        public static final int chargescreen_center_battery_small_level_percent_text = R.id.chargescreen_center_battery_small_level_percent_text;
        public static final int chargescreen_center_battery_small_level_text = R.id.chargescreen_center_battery_small_level_text;
        public static final int chargescreen_center_battery_small_rocket_root = R.id.chargescreen_center_battery_small_rocket_root;
        public static final int chargescreen_center_battery_small_root = R.id.chargescreen_center_battery_small_root;
        public static final int chargescreen_center_battery_temperature_text = R.id.chargescreen_center_battery_temperature_text;
        public static final int chargescreen_center_black_mask = R.id.chargescreen_center_black_mask;
        /**
         * Two charging-dot IDs, numbered 1 and 2.
         */
        public static final int chargescreen_center_chargingdot_1 = R.id.chargescreen_center_chargingdot_1;
        public static final int chargescreen_center_chargingdot_2 = R.id.chargescreen_center_chargingdot_2;
        /**
         * Three families of stage IDs follow: chargingstage1 to 3, chargingstage_1 to 3 and
         * chargingstage_text_1 to 3. Names that differ only by an underscore are distinct R.id
         * entries with different values, so swapping one for the other finds a different view or
         * none.
         */
        public static final int chargescreen_center_chargingstage = R.id.chargescreen_center_chargingstage;
        public static final int chargescreen_center_chargingstage1 = R.id.chargescreen_center_chargingstage1;
        public static final int chargescreen_center_chargingstage2 = R.id.chargescreen_center_chargingstage2;
        public static final int chargescreen_center_chargingstage3 = R.id.chargescreen_center_chargingstage3;
        public static final int chargescreen_center_chargingstage_1 = R.id.chargescreen_center_chargingstage_1;
        public static final int chargescreen_center_chargingstage_2 = R.id.chargescreen_center_chargingstage_2;
        public static final int chargescreen_center_chargingstage_3 = R.id.chargescreen_center_chargingstage_3;
        public static final int chargescreen_center_chargingstage_text_1 = R.id.chargescreen_center_chargingstage_text_1;
        public static final int chargescreen_center_chargingstage_text_2 = R.id.chargescreen_center_chargingstage_text_2;
        public static final int chargescreen_center_chargingstage_text_3 = R.id.chargescreen_center_chargingstage_text_3;
        /**
         * The date and time IDs each come in large and small forms, and each form must be set
         * separately. The time views come in four sizes ending in time_text, small, small_small
         * and small_small_text.
         */
        public static final int chargescreen_center_datelong_text = R.id.chargescreen_center_datelong_text;
        public static final int chargescreen_center_datelong_text_small = R.id.chargescreen_center_datelong_text_small;
        public static final int chargescreen_center_memory_text_view = R.id.chargescreen_center_memory_text_view;
        public static final int chargescreen_center_news = R.id.chargescreen_center_news;
        /**
         * The news guide IDs include seven text IDs, text1 to text7, which matches the seven
         * open_news_guide_text drawables. Nothing in the code ties any one ID to any one drawable.
         */
        public static final int chargescreen_center_news_guide_button = R.id.chargescreen_center_news_guide_button;
        public static final int chargescreen_center_news_guide_closebutton = R.id.chargescreen_center_news_guide_closebutton;
        public static final int chargescreen_center_news_guide_container = R.id.chargescreen_center_news_guide_container;
        public static final int chargescreen_center_news_guide_mask = R.id.chargescreen_center_news_guide_mask;
        public static final int chargescreen_center_news_guide_news1 = R.id.chargescreen_center_news_guide_news1;
        public static final int chargescreen_center_news_guide_news2 = R.id.chargescreen_center_news_guide_news2;
        public static final int chargescreen_center_news_guide_phone = R.id.chargescreen_center_news_guide_phone;
        public static final int chargescreen_center_news_guide_root = R.id.chargescreen_center_news_guide_root;
        public static final int chargescreen_center_news_guide_text1 = R.id.chargescreen_center_news_guide_text1;
        public static final int chargescreen_center_news_guide_text2 = R.id.chargescreen_center_news_guide_text2;
        public static final int chargescreen_center_news_guide_text3 = R.id.chargescreen_center_news_guide_text3;
        public static final int chargescreen_center_news_guide_text4 = R.id.chargescreen_center_news_guide_text4;
        public static final int chargescreen_center_news_guide_text5 = R.id.chargescreen_center_news_guide_text5;
        public static final int chargescreen_center_news_guide_text6 = R.id.chargescreen_center_news_guide_text6;
        public static final int chargescreen_center_news_guide_text7 = R.id.chargescreen_center_news_guide_text7;
        /**
         * This view ID and the LayoutRes entry chargeactivity_centerview_ms_news_guide_view have
         * similar names but belong to different R types. They hold different values and are not
         * interchangeable between findViewById and inflate.
         */
        public static final int chargescreen_center_news_guide_view = R.id.chargescreen_center_news_guide_view;
        public static final int chargescreen_center_pendant_root = R.id.chargescreen_center_pendant_root;
        public static final int chargescreen_center_portal_root = R.id.chargescreen_center_portal_root;
        /**
         * The portal root and its scroll variant are two separate IDs. A lookup for one never
         * returns the other.
         */
        public static final int chargescreen_center_portal_root_scroll = R.id.chargescreen_center_portal_root_scroll;
        public static final int chargescreen_center_rocket_remain_small_text = R.id.chargescreen_center_rocket_remain_small_text;
        public static final int chargescreen_center_rocket_small_inner_status_text = R.id.chargescreen_center_rocket_small_inner_status_text;
        public static final int chargescreen_center_rocket_small_root = R.id.chargescreen_center_rocket_small_root;
        public static final int chargescreen_center_rocket_view = R.id.chargescreen_center_rocket_view;
        public static final int chargescreen_center_root = R.id.chargescreen_center_root;
        public static final int chargescreen_center_scroll_empty = R.id.chargescreen_center_scroll_empty;
        public static final int chargescreen_center_setting_button = R.id.chargescreen_center_setting_button;
        public static final int chargescreen_center_slide_text = R.id.chargescreen_center_slide_text;
        public static final int chargescreen_center_time_text = R.id.chargescreen_center_time_text;
        public static final int chargescreen_center_time_text_small = R.id.chargescreen_center_time_text_small;
        public static final int chargescreen_center_time_text_small_small = R.id.chargescreen_center_time_text_small_small;
        public static final int chargescreen_center_time_text_small_small_battery1_text = R.id.chargescreen_center_time_text_small_small_battery1_text;
        public static final int chargescreen_center_time_text_small_small_text = R.id.chargescreen_center_time_text_small_small_text;
        public static final int chargescreen_center_timeweather_root = R.id.chargescreen_center_timeweather_root;
        public static final int chargescreen_center_timeweather_root_small = R.id.chargescreen_center_timeweather_root_small;
        public static final int chargescreen_center_titlebar_bg = R.id.chargescreen_center_titlebar_bg;
        /**
         * The weather icon and weather text each have a small twin. Code that refreshes weather
         * must set all four views to keep both sizes in step.
         */
        public static final int chargescreen_center_weather_icon = R.id.chargescreen_center_weather_icon;
        public static final int chargescreen_center_weather_icon_small = R.id.chargescreen_center_weather_icon_small;
        public static final int chargescreen_center_weather_text = R.id.chargescreen_center_weather_text;
        public static final int chargescreen_center_weather_text_small = R.id.chargescreen_center_weather_text_small;
        public static final int chargescreen_charging_guard_root = R.id.chargescreen_charging_guard_root;
        /**
         * Four first-time guide view IDs: icon, title, text1 and text2. They line up with the
         * StringRes guide strings by role, not by value.
         */
        public static final int chargescreen_firsttimeguide_icon = R.id.chargescreen_firsttimeguide_icon;
        public static final int chargescreen_firsttimeguide_text1 = R.id.chargescreen_firsttimeguide_text1;
        public static final int chargescreen_firsttimeguide_text2 = R.id.chargescreen_firsttimeguide_text2;
        public static final int chargescreen_firsttimeguide_title = R.id.chargescreen_firsttimeguide_title;
        public static final int chargescreen_main_background_imageview = R.id.chargescreen_main_background_imageview;
        public static final int chargescreen_main_black_mask_view = R.id.chargescreen_main_black_mask_view;
        /**
         * A ViewPager found through this ID shows only what its adapter supplies. The ID locates
         * the pager, not its pages.
         */
        public static final int chargescreen_main_viewpager = R.id.chargescreen_main_viewpager;
        public static final int chargescreen_right_news_root = R.id.chargescreen_right_news_root;
        public static final int chargescreen_right_so_text = R.id.chargescreen_right_so_text;
        public static final int chargescreen_right_weather = R.id.chargescreen_right_weather;
        /**
         * This AQI view ID stands alone, while DrawableRes offers five AQI round-rect shapes
         * numbered 1 to 5 that a view like this can take as a background.
         */
        public static final int chargescreen_right_weather_aqi = R.id.chargescreen_right_weather_aqi;
        public static final int chargescreen_right_weather_city = R.id.chargescreen_right_weather_city;
        public static final int chargescreen_right_weather_icon = R.id.chargescreen_right_weather_icon;
        public static final int chargescreen_right_weather_mask = R.id.chargescreen_right_weather_mask;
        public static final int chargescreen_right_weather_temperature = R.id.chargescreen_right_weather_temperature;
        public static final int chargescreen_right_weather_text = R.id.chargescreen_right_weather_text;
        /**
         * The last view ID; this list holds one hundred entries in all.
         */
        public static final int chargescreen_setting_popup_button = R.id.chargescreen_setting_popup_button;
    }

    /**
     * Values here go to Resources.getDrawable(int, Theme), ImageView.setImageResource or
     * View.setBackgroundResource. Drawables loaded from the same resource can share constant
     * state, so calling mutate() before changing alpha, level or tint keeps the change from
     * reaching other views that use the same image.
     */
    public static final class DrawableRes {
        /**
         * Five battery images numbered 1 to 5. To map a level from 0 to 100 onto them, an index
         * such as min(level / 20, 4) works: a level of 73 gives 3, which is battery_4. A level of
         * 100 gives 5, which the cap turns into 4, battery_5; without the cap it would overrun the
         * five entries.
         */
        public static final int chargescreen_battery_1 = R.drawable.chargescreen_battery_1;
        public static final int chargescreen_battery_2 = R.drawable.chargescreen_battery_2;
        public static final int chargescreen_battery_3 = R.drawable.chargescreen_battery_3;
        public static final int chargescreen_battery_4 = R.drawable.chargescreen_battery_4;
        public static final int chargescreen_battery_5 = R.drawable.chargescreen_battery_5;
        public static final int chargescreen_center_battery_bg = R.drawable.chargescreen_center_battery_bg;
        public static final int chargescreen_center_button_setting_icon = R.drawable.chargescreen_center_button_setting_icon;
        public static final int chargescreen_center_button_setting_icon_new = R.drawable.chargescreen_center_button_setting_icon_new;
        public static final int chargescreen_center_massage_icon = R.drawable.chargescreen_center_massage_icon;
        public static final int chargescreen_center_message_bg = R.drawable.chargescreen_center_message_bg;
        public static final int chargescreen_center_message_close_button = R.drawable.chargescreen_center_message_close_button;
        public static final int chargescreen_center_mobilesafe_logo = R.drawable.chargescreen_center_mobilesafe_logo;
        public static final int chargescreen_center_news_guide_arrow = R.drawable.chargescreen_center_news_guide_arrow;
        public static final int chargescreen_center_news_guide_gradient_bg = R.drawable.chargescreen_center_news_guide_gradient_bg;
        public static final int chargescreen_center_rocket = R.drawable.chargescreen_center_rocket;
        public static final int chargescreen_center_rocket_bg = R.drawable.chargescreen_center_rocket_bg;
        public static final int chargescreen_center_small_battery_bg = R.drawable.chargescreen_center_small_battery_bg;
        /**
         * There are two images per stage across three stages, six in total. Stage 2, for example,
         * uses stage2_1 and stage2_2.
         */
        public static final int chargescreen_center_stage1_1 = R.drawable.chargescreen_center_stage1_1;
        public static final int chargescreen_center_stage1_2 = R.drawable.chargescreen_center_stage1_2;
        public static final int chargescreen_center_stage2_1 = R.drawable.chargescreen_center_stage2_1;
        public static final int chargescreen_center_stage2_2 = R.drawable.chargescreen_center_stage2_2;
        public static final int chargescreen_center_stage3_1 = R.drawable.chargescreen_center_stage3_1;
        public static final int chargescreen_center_stage3_2 = R.drawable.chargescreen_center_stage3_2;
        public static final int chargescreen_center_tiny_tiny_battery = R.drawable.chargescreen_center_tiny_tiny_battery;
        public static final int chargescreen_center_week_bg = R.drawable.chargescreen_center_week_bg;
        /**
         * Five animation frames numbered from 0, unlike the other series, which start at 1. Frame
         * index i maps directly to dian i, from dian0 for 0 to dian4 for 4.
         */
        public static final int chargescreen_chargeanimation_dian0 = R.drawable.chargescreen_chargeanimation_dian0;
        public static final int chargescreen_chargeanimation_dian1 = R.drawable.chargescreen_chargeanimation_dian1;
        public static final int chargescreen_chargeanimation_dian2 = R.drawable.chargescreen_chargeanimation_dian2;
        public static final int chargescreen_chargeanimation_dian3 = R.drawable.chargescreen_chargeanimation_dian3;
        public static final int chargescreen_chargeanimation_dian4 = R.drawable.chargescreen_chargeanimation_dian4;
        /**
         * The battery background comes in three forms (plain, new and small new), alongside the
         * guide dot and inner bolt images. Each is its own resource, so switching style means
         * choosing a different constant.
         */
        public static final int chargescreen_ms_battery_background = R.drawable.chargescreen_ms_battery_background;
        public static final int chargescreen_ms_battery_background_new = R.drawable.chargescreen_ms_battery_background_new;
        public static final int chargescreen_ms_battery_background_small_new = R.drawable.chargescreen_ms_battery_background_small_new;
        public static final int chargescreen_ms_battery_guide_dot = R.drawable.chargescreen_ms_battery_guide_dot;
        public static final int chargescreen_ms_battery_inner_bolt = R.drawable.chargescreen_ms_battery_inner_bolt;
        /**
         * Six newer battery images, one more than the five in battery_1 to 5. A zero-based index
         * from 0 to 5 is valid here, but index 5 has no counterpart in the older series.
         */
        public static final int chargescreen_new_battery_1 = R.drawable.chargescreen_new_battery_1;
        public static final int chargescreen_new_battery_2 = R.drawable.chargescreen_new_battery_2;
        public static final int chargescreen_new_battery_3 = R.drawable.chargescreen_new_battery_3;
        public static final int chargescreen_new_battery_4 = R.drawable.chargescreen_new_battery_4;
        public static final int chargescreen_new_battery_5 = R.drawable.chargescreen_new_battery_5;
        public static final int chargescreen_new_battery_6 = R.drawable.chargescreen_new_battery_6;
        /**
         * The open-news guide set holds a background, a button, a close image, a phone, a shadow,
         * three news images and seven text images numbered 1 to 7.
         */
        public static final int chargescreen_open_news_guide_bg = R.drawable.chargescreen_open_news_guide_bg;
        public static final int chargescreen_open_news_guide_bluenews = R.drawable.chargescreen_open_news_guide_bluenews;
        public static final int chargescreen_open_news_guide_button = R.drawable.chargescreen_open_news_guide_button;
        public static final int chargescreen_open_news_guide_close = R.drawable.chargescreen_open_news_guide_close;
        public static final int chargescreen_open_news_guide_phone = R.drawable.chargescreen_open_news_guide_phone;
        public static final int chargescreen_open_news_guide_purplenews = R.drawable.chargescreen_open_news_guide_purplenews;
        public static final int chargescreen_open_news_guide_rednews = R.drawable.chargescreen_open_news_guide_rednews;
        public static final int chargescreen_open_news_guide_shadow = R.drawable.chargescreen_open_news_guide_shadow;
        public static final int chargescreen_open_news_guide_text1 = R.drawable.chargescreen_open_news_guide_text1;
        public static final int chargescreen_open_news_guide_text2 = R.drawable.chargescreen_open_news_guide_text2;
        public static final int chargescreen_open_news_guide_text3 = R.drawable.chargescreen_open_news_guide_text3;
        public static final int chargescreen_open_news_guide_text4 = R.drawable.chargescreen_open_news_guide_text4;
        public static final int chargescreen_open_news_guide_text5 = R.drawable.chargescreen_open_news_guide_text5;
        public static final int chargescreen_open_news_guide_text6 = R.drawable.chargescreen_open_news_guide_text6;
        public static final int chargescreen_open_news_guide_text7 = R.drawable.chargescreen_open_news_guide_text7;
        public static final int chargescreen_remaintime_roundrect_shape = R.drawable.chargescreen_remaintime_roundrect_shape;
        /**
         * Five AQI round-rect shapes numbered 1 to 5. A zero-based band index of 0 to 4 maps to
         * shape_1 to shape_5, so an index of 5 would have no entry.
         */
        public static final int chargescreen_right_aqi_roundrect_shape_1 = R.drawable.chargescreen_right_aqi_roundrect_shape_1;
        public static final int chargescreen_right_aqi_roundrect_shape_2 = R.drawable.chargescreen_right_aqi_roundrect_shape_2;
        public static final int chargescreen_right_aqi_roundrect_shape_3 = R.drawable.chargescreen_right_aqi_roundrect_shape_3;
        public static final int chargescreen_right_aqi_roundrect_shape_4 = R.drawable.chargescreen_right_aqi_roundrect_shape_4;
        public static final int chargescreen_right_aqi_roundrect_shape_5 = R.drawable.chargescreen_right_aqi_roundrect_shape_5;
        /**
         * The setting back image plus normal and pressed button images. These are separate
         * drawables; showing press feedback needs them combined, for example in a
         * StateListDrawable keyed on the pressed state.
         */
        public static final int chargescreen_setting_back_white = R.drawable.chargescreen_setting_back_white;
        public static final int chargescreen_setting_button_normal = R.drawable.chargescreen_setting_button_normal;
        public static final int chargescreen_setting_button_pressed = R.drawable.chargescreen_setting_button_pressed;
        /**
         * Small and large weather icons use the same six suffixes, so any suffix chosen for one
         * size has a matching field in the other.
         */
        public static final int chargescreen_small_weather_mai = R.drawable.chargescreen_small_weather_mai;
        public static final int chargescreen_small_weather_qing = R.drawable.chargescreen_small_weather_qing;
        public static final int chargescreen_small_weather_wu = R.drawable.chargescreen_small_weather_wu;
        public static final int chargescreen_small_weather_xue = R.drawable.chargescreen_small_weather_xue;
        public static final int chargescreen_small_weather_yin = R.drawable.chargescreen_small_weather_yin;
        public static final int chargescreen_small_weather_yu = R.drawable.chargescreen_small_weather_yu;
        /**
         * If this resource is an animation-list, it loads as an AnimationDrawable that shows only
         * its first frame until start() is called. Calling start() before the view is attached to
         * a window may not run the animation.
         */
        public static final int chargescreen_threedot_animation = R.drawable.chargescreen_threedot_animation;
        public static final int chargescreen_weather_mai = R.drawable.chargescreen_weather_mai;
        public static final int chargescreen_weather_qing = R.drawable.chargescreen_weather_qing;
        public static final int chargescreen_weather_wu = R.drawable.chargescreen_weather_wu;
        public static final int chargescreen_weather_xue = R.drawable.chargescreen_weather_xue;
        public static final int chargescreen_weather_yin = R.drawable.chargescreen_weather_yin;
        public static final int chargescreen_weather_yu = R.drawable.chargescreen_weather_yu;
    }

    /**
     * Values here go to Resources.getDimension, which returns float pixels; getDimensionPixelSize,
     * which rounds and keeps any non-zero size at least one pixel; or getDimensionPixelOffset,
     * which truncates. For example, 16dp at density 2.75 becomes 44 pixels.
     */
    public static final class DimenRes {
        /**
         * Margins in LayoutParams are pixels, so read them with getDimensionPixelSize or
         * getDimensionPixelOffset. For 10dp at density 2.75 the raw value is 27.5, which
         * getDimensionPixelSize rounds to 28 and getDimensionPixelOffset truncates to 27.
         */
        public static final int chargescreen_center_battery_margin_top = R.dimen.chargescreen_center_battery_margin_top;
        public static final int chargescreen_center_battery_remain_text_margin_bottom = R.dimen.chargescreen_center_battery_remain_text_margin_bottom;
        public static final int chargescreen_center_chargingstage_margin_top = R.dimen.chargescreen_center_chargingstage_margin_top;
        public static final int chargescreen_center_message_height = R.dimen.chargescreen_center_message_height;
        public static final int chargescreen_center_message_margin_bottom = R.dimen.chargescreen_center_message_margin_bottom;
        public static final int chargescreen_center_message_margin_lr = R.dimen.chargescreen_center_message_margin_lr;
        public static final int chargescreen_center_message_margin_top = R.dimen.chargescreen_center_message_margin_top;
        /**
         * Text sizes come back from getDimension already in pixels, but
         * TextView.setTextSize(float) reads its argument as sp. For 14sp at a scaled density of
         * 2.0, getDimension returns 28f; setTextSize(28f) would render 28sp, which is 56 pixels.
         * Use setTextSize(TypedValue.COMPLEX_UNIT_PX, 28f) instead.
         */
        public static final int chargescreen_center_message_title_text_size = R.dimen.chargescreen_center_message_title_text_size;
        public static final int chargescreen_center_news_margintop = R.dimen.chargescreen_center_news_margintop;
        /**
         * The empty height and mask height are separate values; changing one does not resize
         * whatever uses the other.
         */
        public static final int chargescreen_center_portal_empty_height = R.dimen.chargescreen_center_portal_empty_height;
        public static final int chargescreen_center_portal_margin_bottom = R.dimen.chargescreen_center_portal_margin_bottom;
        public static final int chargescreen_center_portal_margin_top = R.dimen.chargescreen_center_portal_margin_top;
        public static final int chargescreen_center_portal_mask_height = R.dimen.chargescreen_center_portal_mask_height;
        /**
         * The width and height are read separately and both go into LayoutParams(width, height),
         * which takes pixels. Pass them through getDimensionPixelSize first.
         */
        public static final int chargescreen_center_rocket_height = R.dimen.chargescreen_center_rocket_height;
        public static final int chargescreen_center_rocket_width = R.dimen.chargescreen_center_rocket_width;
        public static final int chargescreen_center_slide_margin_bottom = R.dimen.chargescreen_center_slide_margin_bottom;
        /**
         * Five time text sizes: time_text_size, small_time_text_size, ms_size, ms_small_size and
         * ms_small_small_size. Each must be applied in pixel units, as described for the message
         * title size above.
         */
        public static final int chargescreen_center_small_time_text_size = R.dimen.chargescreen_center_small_time_text_size;
        public static final int chargescreen_center_time_text_ms_size = R.dimen.chargescreen_center_time_text_ms_size;
        public static final int chargescreen_center_time_text_ms_small_size = R.dimen.chargescreen_center_time_text_ms_small_size;
        public static final int chargescreen_center_time_text_ms_small_small_size = R.dimen.chargescreen_center_time_text_ms_small_small_size;
        public static final int chargescreen_center_time_text_size = R.dimen.chargescreen_center_time_text_size;
        /**
         * The title bar height and top margin are pixel values once resolved; a layout change here
         * moves everything placed below the bar.
         */
        public static final int chargescreen_center_titlebar_height = R.dimen.chargescreen_center_titlebar_height;
        public static final int chargescreen_center_titlebar_margintop = R.dimen.chargescreen_center_titlebar_margintop;
        /**
         * The two setting text sizes follow the same pixel-unit rule when passed to setTextSize.
         */
        public static final int chargescreen_setting_list_text_size = R.dimen.chargescreen_setting_list_text_size;
        public static final int chargescreen_setting_title_text_size = R.dimen.chargescreen_setting_title_text_size;
    }

}
