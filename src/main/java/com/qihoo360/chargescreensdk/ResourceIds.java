/*
 * Gathers the generated Android resource identifiers used by the charge screen into one place,
 * split by resource type into nested holder classes for strings, colors, layouts, view IDs,
 * drawables and dimensions. Each field is a static final int copied from the field of the same
 * name on the package's R class. When that R field is itself a compile-time constant, javac
 * inlines the value into callers; otherwise the copy is made when the nested holder class is first
 * initialized. Callers pass these ints to Android APIs that resolve resources or find views, and
 * never treat them as the resource values themselves. No holder keeps mutable state, and no call
 * order is needed beyond the platform's own.
 */
package com.qihoo360.chargescreensdk;

/**
 * Only groups the nested holders, so callers write a qualified path such as
 * ResourceIds.LayoutRes.chargescreen_popup. Adding a resource means adding a field to the holder
 * that matches its R inner class, keeping the same name, so the R reference stays easy to check by
 * eye.
 */
public final class ResourceIds {

    /**
     * String resource IDs for use with Context.getString or TextView.setText(int). The int is an
     * ID and not text. Passing it to a method that takes a CharSequence through string
     * concatenation would show the number instead of the string.
     */
    public static final class StringRes {
        /**
         * Reads R.string.chargescreen_app_name, which must exist in the package's string resources
         * or the build fails at this line.
         */
        public static final int chargescreen_app_name = R.string.chargescreen_app_name;

        /**
         * Three separate stage strings with suffixes 1 to 3. They are not an array, so code that
         * picks one by a stage number must map each number to its field. A stage of 0 or 4 has no
         * matching entry here.
         */
        public static final int chargescreen_center_charging_stage_1 = R.string.chargescreen_center_charging_stage_1;
        public static final int chargescreen_center_charging_stage_2 = R.string.chargescreen_center_charging_stage_2;
        public static final int chargescreen_center_charging_stage_3 = R.string.chargescreen_center_charging_stage_3;

        /**
         * A second series with the same suffixes 1 to 3. It is a distinct set of resources from
         * the stage series above, so the two are not interchangeable even at equal indices.
         */
        public static final int chargescreen_center_charging_text_1 = R.string.chargescreen_center_charging_text_1;
        public static final int chargescreen_center_charging_text_2 = R.string.chargescreen_center_charging_text_2;
        public static final int chargescreen_center_charging_text_3 = R.string.chargescreen_center_charging_text_3;

        /**
         * A single default text for the time display. Its content comes from the string resource
         * and is not fixed by this class.
         */
        public static final int chargescreen_default_time_text = R.string.chargescreen_default_time_text;

        /**
         * The first guide scene has three strings (two texts and a title). The second scene below
         * has only two (one text and a title), so any code looping over scenes cannot assume the
         * same number of strings per scene.
         */
        public static final int chargescreen_firsttime_guide_scene1_text1 = R.string.chargescreen_firsttime_guide_scene1_text1;
        public static final int chargescreen_firsttime_guide_scene1_text2 = R.string.chargescreen_firsttime_guide_scene1_text2;
        public static final int chargescreen_firsttime_guide_scene1_title = R.string.chargescreen_firsttime_guide_scene1_title;

        public static final int chargescreen_firsttime_guide_scene2_text1 = R.string.chargescreen_firsttime_guide_scene2_text1;
        public static final int chargescreen_firsttime_guide_scene2_title = R.string.chargescreen_firsttime_guide_scene2_title;

        /**
         * Three setting-item strings: alert, news and open. Each is resolved on its own and has no
         * ordering built into this class.
         */
        public static final int chargescreen_setting_item_alert = R.string.chargescreen_setting_item_alert;
        public static final int chargescreen_setting_item_news = R.string.chargescreen_setting_item_news;
        public static final int chargescreen_setting_item_open = R.string.chargescreen_setting_item_open;
    }

    /**
     * Holds only one entry. The value is a color resource ID, not a packed ARGB color. It must go
     * through Resources.getColor or ContextCompat.getColor before being handed to
     * setTextColor(int) or setBackgroundColor(int), which expect a color value.
     */
    public static final class ColorRes {
        public final static int alert = R.color.alert;
    }

    /**
     * Layout resource IDs meant for LayoutInflater.inflate or Activity.setContentView. The holder
     * has eight entries. The view IDs in IdRes can only be found in a hierarchy inflated from a
     * layout that actually declares them.
     */
    public static final class LayoutRes {
        /**
         * The base center layout and a separate news-guide variant of it. Each is inflated on its
         * own, since this class does not relate them.
         */
        public final static int chargeactivity_centerview_ms = R.layout.chargeactivity_centerview_ms;
        public final static int chargeactivity_centerview_ms_news_guide_view = R.layout.chargeactivity_centerview_ms_news_guide_view;
        public final static int chargeactivity_leftview = R.layout.chargeactivity_leftview;
        public final static int chargeactivity_main_activity = R.layout.chargeactivity_main_activity;
        /**
         * This guide layout and the one at the end of this holder differ only in the cm and ms
         * suffixes. They are two separate resources, so a change to one does not carry over to the
         * other.
         */
        public final static int chargeactivity_view_firsttimeguide_cm = R.layout.chargeactivity_view_firsttimeguide_cm;
        public final static int chargeactivity_rightview = R.layout.chargeactivity_rightview;
        /**
         * The popup layout, kept in the same holder as the page layouts, although it is listed
         * apart from the chargeactivity names.
         */
        public final static int chargescreen_popup = R.layout.chargescreen_popup;
        public final static int chargeactivity_view_firsttimeguide_ms = R.layout.chargeactivity_view_firsttimeguide_ms;
    }

    /**
     * View ID constants for findViewById. A lookup returns null when the searched hierarchy lacks
     * the ID, for example when the layout that declares it was not the one inflated. Callers
     * should therefore search the view tree that came from the matching layout.
     */
    public static final class IdRes {
        /**
         * The ads view and its root are two IDs. Code that shows or hides the whole block would
         * act on the root, while code that fills content would act on the inner view.
         */
        public final static int chargescreen_center_ads = R.id.chargescreen_center_ads;
        public final static int chargescreen_center_ads_root = R.id.chargescreen_center_ads_root;
        public final static int chargescreen_center_alphamask = R.id.chargescreen_center_alphamask;
        /**
         * This large-battery block holds a root, an inner view, a level image, two level texts,
         * remain and temperature texts, and a combined battery-and-rocket root. Each is a separate
         * ID, so moving a view in a layout requires matching changes only where that ID is looked
         * up.
         */
        public final static int chargescreen_center_battery = R.id.chargescreen_center_battery;
        public final static int chargescreen_center_battery_and_rocket_root = R.id.chargescreen_center_battery_and_rocket_root;
        public final static int chargescreen_center_battery_inner = R.id.chargescreen_center_battery_inner;
        public final static int chargescreen_center_battery_level_image = R.id.chargescreen_center_battery_level_image;
        public final static int chargescreen_center_battery_level_percent_text = R.id.chargescreen_center_battery_level_percent_text;
        public final static int chargescreen_center_battery_level_text = R.id.chargescreen_center_battery_level_text;
        public final static int chargescreen_center_battery_remain_small_text = R.id.chargescreen_center_battery_remain_small_text;
        public final static int chargescreen_center_battery_remain_text = R.id.chargescreen_center_battery_remain_text;
        public final static int chargescreen_center_battery_root = R.id.chargescreen_center_battery_root;
        /**
         * The small-battery group mirrors part of the large one with its own roots, inner view,
         * status text and level texts. The two groups share no IDs, so updating one display leaves
         * the other unchanged.
         */
        public final static int chargescreen_center_battery_small_battery_root = R.id.chargescreen_center_battery_small_battery_root;
        public final static int chargescreen_center_battery_small_inner = R.id.chargescreen_center_battery_small_inner;
        public final static int chargescreen_center_battery_small_inner_status_text = R.id.chargescreen_center_battery_small_inner_status_text;
        public final static int chargescreen_center_battery_small_level_percent_text = R.id.chargescreen_center_battery_small_level_percent_text;
        public final static int chargescreen_center_battery_small_level_text = R.id.chargescreen_center_battery_small_level_text;
        public final static int chargescreen_center_battery_small_rocket_root = R.id.chargescreen_center_battery_small_rocket_root;
        public final static int chargescreen_center_battery_small_root = R.id.chargescreen_center_battery_small_root;
        public final static int chargescreen_center_battery_temperature_text = R.id.chargescreen_center_battery_temperature_text;
        /**
         * Mask view IDs in the center page. A black mask and an alpha mask are distinct views with
         * separate IDs.
         */
        public final static int chargescreen_center_black_mask = R.id.chargescreen_center_black_mask;
        /**
         * Only two charging-dot IDs exist, suffixed 1 and 2.
         */
        public final static int chargescreen_center_chargingdot_1 = R.id.chargescreen_center_chargingdot_1;
        public final static int chargescreen_center_chargingdot_2 = R.id.chargescreen_center_chargingdot_2;
        /**
         * Three naming forms exist for the charging stage: a bare stage ID, stage1 to stage3
         * without an underscore, and stage_1 to stage_3 with one, plus stage_text_1 to
         * stage_text_3. These are all distinct R entries, so an ID from one form cannot stand in
         * for another.
         */
        public final static int chargescreen_center_chargingstage = R.id.chargescreen_center_chargingstage;
        public final static int chargescreen_center_chargingstage1 = R.id.chargescreen_center_chargingstage1;
        public final static int chargescreen_center_chargingstage2 = R.id.chargescreen_center_chargingstage2;
        public final static int chargescreen_center_chargingstage3 = R.id.chargescreen_center_chargingstage3;
        public final static int chargescreen_center_chargingstage_1 = R.id.chargescreen_center_chargingstage_1;
        public final static int chargescreen_center_chargingstage_2 = R.id.chargescreen_center_chargingstage_2;
        public final static int chargescreen_center_chargingstage_3 = R.id.chargescreen_center_chargingstage_3;
        public final static int chargescreen_center_chargingstage_text_1 = R.id.chargescreen_center_chargingstage_text_1;
        public final static int chargescreen_center_chargingstage_text_2 = R.id.chargescreen_center_chargingstage_text_2;
        public final static int chargescreen_center_chargingstage_text_3 = R.id.chargescreen_center_chargingstage_text_3;
        /**
         * Date texts in normal and small sizes. These two IDs parallel the time-text and weather
         * pairs further down.
         */
        public final static int chargescreen_center_datelong_text = R.id.chargescreen_center_datelong_text;
        public final static int chargescreen_center_datelong_text_small = R.id.chargescreen_center_datelong_text_small;
        /**
         * The memory text view ID. It stands alone in this holder, with no small or large variant.
         */
        public final static int chargescreen_center_memory_text_view = R.id.chargescreen_center_memory_text_view;
        /**
         * The news view ID, followed by the news-guide IDs: button, close button, container, mask,
         * two news images, phone, root, seven texts numbered 1 to 7, and the guide view. These are
         * presumably used with the news guide layout in LayoutRes.
         */
        public final static int chargescreen_center_news = R.id.chargescreen_center_news;
        public final static int chargescreen_center_news_guide_button = R.id.chargescreen_center_news_guide_button;
        public final static int chargescreen_center_news_guide_closebutton = R.id.chargescreen_center_news_guide_closebutton;
        public final static int chargescreen_center_news_guide_container = R.id.chargescreen_center_news_guide_container;
        public final static int chargescreen_center_news_guide_mask = R.id.chargescreen_center_news_guide_mask;
        public final static int chargescreen_center_news_guide_news1 = R.id.chargescreen_center_news_guide_news1;
        public final static int chargescreen_center_news_guide_news2 = R.id.chargescreen_center_news_guide_news2;
        public final static int chargescreen_center_news_guide_phone = R.id.chargescreen_center_news_guide_phone;
        public final static int chargescreen_center_news_guide_root = R.id.chargescreen_center_news_guide_root;
        public final static int chargescreen_center_news_guide_text1 = R.id.chargescreen_center_news_guide_text1;
        public final static int chargescreen_center_news_guide_text2 = R.id.chargescreen_center_news_guide_text2;
        public final static int chargescreen_center_news_guide_text3 = R.id.chargescreen_center_news_guide_text3;
        public final static int chargescreen_center_news_guide_text4 = R.id.chargescreen_center_news_guide_text4;
        public final static int chargescreen_center_news_guide_text5 = R.id.chargescreen_center_news_guide_text5;
        public final static int chargescreen_center_news_guide_text6 = R.id.chargescreen_center_news_guide_text6;
        public final static int chargescreen_center_news_guide_text7 = R.id.chargescreen_center_news_guide_text7;
        public final static int chargescreen_center_news_guide_view = R.id.chargescreen_center_news_guide_view;
        /**
         * Pendant and portal roots, plus the portal's scroll view. The scroll view is a separate
         * ID, so scrolling code must look it up and not reuse the portal root.
         */
        public final static int chargescreen_center_pendant_root = R.id.chargescreen_center_pendant_root;
        public final static int chargescreen_center_portal_root = R.id.chargescreen_center_portal_root;
        public final static int chargescreen_center_portal_root_scroll = R.id.chargescreen_center_portal_root_scroll;
        /**
         * Rocket IDs: small remain and status texts, a small root and the main rocket view. The
         * rocket drawables in DrawableRes are separate resource IDs and cannot be passed where a
         * view ID is expected.
         */
        public final static int chargescreen_center_rocket_remain_small_text = R.id.chargescreen_center_rocket_remain_small_text;
        public final static int chargescreen_center_rocket_small_inner_status_text = R.id.chargescreen_center_rocket_small_inner_status_text;
        public final static int chargescreen_center_rocket_small_root = R.id.chargescreen_center_rocket_small_root;
        public final static int chargescreen_center_rocket_view = R.id.chargescreen_center_rocket_view;
        /**
         * The center root ID, then an empty-scroll placeholder, the setting button, the slide
         * text, and the time texts in three sizes. The smallest size also has two extra text IDs.
         */
        public final static int chargescreen_center_root = R.id.chargescreen_center_root;
        public final static int chargescreen_center_scroll_empty = R.id.chargescreen_center_scroll_empty;
        public final static int chargescreen_center_setting_button = R.id.chargescreen_center_setting_button;
        public final static int chargescreen_center_slide_text = R.id.chargescreen_center_slide_text;
        public final static int chargescreen_center_time_text = R.id.chargescreen_center_time_text;
        public final static int chargescreen_center_time_text_small = R.id.chargescreen_center_time_text_small;
        public final static int chargescreen_center_time_text_small_small = R.id.chargescreen_center_time_text_small_small;
        public final static int chargescreen_center_time_text_small_small_battery1_text = R.id.chargescreen_center_time_text_small_small_battery1_text;
        public final static int chargescreen_center_time_text_small_small_text = R.id.chargescreen_center_time_text_small_small_text;
        /**
         * Time-and-weather roots, then weather icons and texts in normal and small sizes. Code
         * that switches between the big and small displays has to address both members of each
         * pair.
         */
        public final static int chargescreen_center_timeweather_root = R.id.chargescreen_center_timeweather_root;
        public final static int chargescreen_center_timeweather_root_small = R.id.chargescreen_center_timeweather_root_small;
        /**
         * The title-bar background ID, tied to the titlebar height and margin dimensions in
         * DimenRes only by name.
         */
        public final static int chargescreen_center_titlebar_bg = R.id.chargescreen_center_titlebar_bg;
        public final static int chargescreen_center_weather_icon = R.id.chargescreen_center_weather_icon;
        public final static int chargescreen_center_weather_icon_small = R.id.chargescreen_center_weather_icon_small;
        public final static int chargescreen_center_weather_text = R.id.chargescreen_center_weather_text;
        public final static int chargescreen_center_weather_text_small = R.id.chargescreen_center_weather_text_small;
        /**
         * The charging guard root ID, listed apart from the center group.
         */
        public final static int chargescreen_charging_guard_root = R.id.chargescreen_charging_guard_root;
        /**
         * Guide-screen IDs: an icon, two texts and a title. The guide string resources in
         * StringRes are ints of a different resource type and go to setText, not findViewById.
         */
        public final static int chargescreen_firsttimeguide_icon = R.id.chargescreen_firsttimeguide_icon;
        public final static int chargescreen_firsttimeguide_text1 = R.id.chargescreen_firsttimeguide_text1;
        public final static int chargescreen_firsttimeguide_text2 = R.id.chargescreen_firsttimeguide_text2;
        public final static int chargescreen_firsttimeguide_title = R.id.chargescreen_firsttimeguide_title;
        /**
         * IDs on the main page: a background image view, a black mask, and the view pager that
         * holds the pages. This mask is separate from the center black mask above.
         */
        public final static int chargescreen_main_background_imageview = R.id.chargescreen_main_background_imageview;
        public final static int chargescreen_main_black_mask_view = R.id.chargescreen_main_black_mask_view;
        public final static int chargescreen_main_viewpager = R.id.chargescreen_main_viewpager;
        /**
         * Right-page IDs: a news root, a search text, and a weather block with AQI, city, icon,
         * mask, temperature and text views.
         */
        public final static int chargescreen_right_news_root = R.id.chargescreen_right_news_root;
        public final static int chargescreen_right_so_text = R.id.chargescreen_right_so_text;
        public final static int chargescreen_right_weather = R.id.chargescreen_right_weather;
        public final static int chargescreen_right_weather_aqi = R.id.chargescreen_right_weather_aqi;
        public final static int chargescreen_right_weather_city = R.id.chargescreen_right_weather_city;
        public final static int chargescreen_right_weather_icon = R.id.chargescreen_right_weather_icon;
        public final static int chargescreen_right_weather_mask = R.id.chargescreen_right_weather_mask;
        public final static int chargescreen_right_weather_temperature = R.id.chargescreen_right_weather_temperature;
        public final static int chargescreen_right_weather_text = R.id.chargescreen_right_weather_text;
        /**
         * The setting popup button ID, presumably looked up inside the hierarchy inflated from the
         * popup layout.
         */
        public final static int chargescreen_setting_popup_button = R.id.chargescreen_setting_popup_button;
        /**
         * The only view ID without the chargescreen prefix. It reads R.id.activity_main under that
         * exact name.
         */
        public final static int activity_main = R.id.activity_main;
    }

    /**
     * Drawable resource IDs for setImageResource, setBackgroundResource or Resources.getDrawable.
     * Each value is an ID, and the kind of Drawable produced depends on the resource file, not on
     * this class.
     */
    public static final class DrawableRes {
        /**
         * The first battery series runs from 1 to 5. The new-battery series below runs from 1 to
         * 6, so code choosing a frame by index must use the bound of the series it reads.
         */
        public static final int chargescreen_battery_1 = R.drawable.chargescreen_battery_1;
        public static final int chargescreen_battery_2 = R.drawable.chargescreen_battery_2;
        public static final int chargescreen_battery_3 = R.drawable.chargescreen_battery_3;
        public static final int chargescreen_battery_4 = R.drawable.chargescreen_battery_4;
        public static final int chargescreen_battery_5 = R.drawable.chargescreen_battery_5;
        /**
         * Center-screen backgrounds and icons: battery background, two setting-button icons,
         * message icon, background and close button, logo, news-guide arrow and gradient, rocket
         * and its background, and the small battery background.
         */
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
         * Two drawables for each of stages 1 to 3, suffixed _1 and _2. A stage number and a frame
         * number together pick one of these six fields.
         */
        public static final int chargescreen_center_stage1_1 = R.drawable.chargescreen_center_stage1_1;
        public static final int chargescreen_center_stage1_2 = R.drawable.chargescreen_center_stage1_2;
        public static final int chargescreen_center_stage2_1 = R.drawable.chargescreen_center_stage2_1;
        public static final int chargescreen_center_stage2_2 = R.drawable.chargescreen_center_stage2_2;
        public static final int chargescreen_center_stage3_1 = R.drawable.chargescreen_center_stage3_1;
        public static final int chargescreen_center_stage3_2 = R.drawable.chargescreen_center_stage3_2;
        /**
         * The tiny battery and week background drawables. Each appears only once here.
         */
        public static final int chargescreen_center_tiny_tiny_battery = R.drawable.chargescreen_center_tiny_tiny_battery;
        public static final int chargescreen_center_week_bg = R.drawable.chargescreen_center_week_bg;
        /**
         * Animation frames indexed from 0 to 4, five in all. The index starts at zero, unlike the
         * battery series above, which starts at 1.
         */
        public static final int chargescreen_chargeanimation_dian0 = R.drawable.chargescreen_chargeanimation_dian0;
        public static final int chargescreen_chargeanimation_dian1 = R.drawable.chargescreen_chargeanimation_dian1;
        public static final int chargescreen_chargeanimation_dian2 = R.drawable.chargescreen_chargeanimation_dian2;
        public static final int chargescreen_chargeanimation_dian3 = R.drawable.chargescreen_chargeanimation_dian3;
        public static final int chargescreen_chargeanimation_dian4 = R.drawable.chargescreen_chargeanimation_dian4;
        /**
         * Battery backgrounds sharing the ms suffix: a base one, a new one and a small new one,
         * each its own resource.
         */
        public static final int chargescreen_ms_battery_background = R.drawable.chargescreen_ms_battery_background;
        public static final int chargescreen_ms_battery_background_new = R.drawable.chargescreen_ms_battery_background_new;
        public static final int chargescreen_ms_battery_background_small_new = R.drawable.chargescreen_ms_battery_background_small_new;
        /**
         * The six-step new-battery series. For example, code that maps a level onto it needs six
         * branches or a six-entry table, not five.
         */
        public static final int chargescreen_new_battery_1 = R.drawable.chargescreen_new_battery_1;
        public static final int chargescreen_new_battery_2 = R.drawable.chargescreen_new_battery_2;
        public static final int chargescreen_new_battery_3 = R.drawable.chargescreen_new_battery_3;
        public static final int chargescreen_new_battery_4 = R.drawable.chargescreen_new_battery_4;
        public static final int chargescreen_new_battery_5 = R.drawable.chargescreen_new_battery_5;
        public static final int chargescreen_new_battery_6 = R.drawable.chargescreen_new_battery_6;
        /**
         * Drawables for the open-news guide: a background, three colored news images, a button, a
         * close icon, a phone, a shadow, and text images 1 to 7. The seven text images match the
         * count of news-guide text view IDs in IdRes.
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
        /**
         * The single rounded-rect shape for the remaining-time display.
         */
        public static final int chargescreen_remaintime_roundrect_shape = R.drawable.chargescreen_remaintime_roundrect_shape;
        /**
         * Five AQI rounded-rect shapes numbered 1 to 5. Picking one from a reading needs an
         * explicit mapping to these five fields.
         */
        public static final int chargescreen_right_aqi_roundrect_shape_1 = R.drawable.chargescreen_right_aqi_roundrect_shape_1;
        public static final int chargescreen_right_aqi_roundrect_shape_2 = R.drawable.chargescreen_right_aqi_roundrect_shape_2;
        public static final int chargescreen_right_aqi_roundrect_shape_3 = R.drawable.chargescreen_right_aqi_roundrect_shape_3;
        public static final int chargescreen_right_aqi_roundrect_shape_4 = R.drawable.chargescreen_right_aqi_roundrect_shape_4;
        public static final int chargescreen_right_aqi_roundrect_shape_5 = R.drawable.chargescreen_right_aqi_roundrect_shape_5;
        /**
         * Setting-screen drawables: a back arrow and button images for the normal and pressed
         * states. This class does not combine the two button states into a selector.
         */
        public static final int chargescreen_setting_back_white = R.drawable.chargescreen_setting_back_white;
        public static final int chargescreen_setting_button_normal = R.drawable.chargescreen_setting_button_normal;
        public static final int chargescreen_setting_button_pressed = R.drawable.chargescreen_setting_button_pressed;
        /**
         * Small weather icons with six suffixes. The full-size set below uses the same six
         * suffixes, so a condition that has one size should have the other.
         */
        public static final int chargescreen_small_weather_mai = R.drawable.chargescreen_small_weather_mai;
        public static final int chargescreen_small_weather_qing = R.drawable.chargescreen_small_weather_qing;
        public static final int chargescreen_small_weather_wu = R.drawable.chargescreen_small_weather_wu;
        public static final int chargescreen_small_weather_xue = R.drawable.chargescreen_small_weather_xue;
        public static final int chargescreen_small_weather_yin = R.drawable.chargescreen_small_weather_yin;
        public static final int chargescreen_small_weather_yu = R.drawable.chargescreen_small_weather_yu;
        /**
         * The three-dot animation drawable, a single resource ID. Whatever frames it contains come
         * from its resource file.
         */
        public static final int chargescreen_threedot_animation = R.drawable.chargescreen_threedot_animation;
        /**
         * Full-size weather icons, with the same six suffixes as the small set above.
         */
        public static final int chargescreen_weather_mai = R.drawable.chargescreen_weather_mai;
        public static final int chargescreen_weather_qing = R.drawable.chargescreen_weather_qing;
        public static final int chargescreen_weather_wu = R.drawable.chargescreen_weather_wu;
        public static final int chargescreen_weather_xue = R.drawable.chargescreen_weather_xue;
        public static final int chargescreen_weather_yin = R.drawable.chargescreen_weather_yin;
        public static final int chargescreen_weather_yu = R.drawable.chargescreen_weather_yu;
        /**
         * Two drawables without the chargescreen prefix, the launcher icon and test_pendant. Each
         * reads the R field of exactly that name.
         */
        public static final int ic_launcher = R.drawable.ic_launcher;
        public static final int test_pendant = R.drawable.test_pendant;
    }

    /**
     * Dimension resource IDs. Resources.getDimension returns a float pixel value, and
     * getDimensionPixelSize or getDimensionPixelOffset return ints. The int stored here is the
     * resource ID, not a size, so it must never be used directly as pixels or as a layout
     * parameter.
     */
    public static final class DimenRes {
        /**
         * Center-battery margins, for top spacing and below the remain text. Margins set in code
         * need pixel values obtained from these IDs through Resources.
         */
        public static final int chargescreen_center_battery_margin_top = R.dimen.chargescreen_center_battery_margin_top;
        public static final int chargescreen_center_battery_remain_text_margin_bottom = R.dimen.chargescreen_center_battery_remain_text_margin_bottom;
        public static final int chargescreen_center_chargingstage_margin_top = R.dimen.chargescreen_center_chargingstage_margin_top;
        /**
         * The message area's height, its bottom, left-and-right and top margins, and the title
         * text size. Because getDimension returns pixels, applying the text size via
         * TextView.setTextSize needs TypedValue.COMPLEX_UNIT_PX, or the pixel value would be
         * scaled a second time as sp.
         */
        public static final int chargescreen_center_message_height = R.dimen.chargescreen_center_message_height;
        public static final int chargescreen_center_message_margin_bottom = R.dimen.chargescreen_center_message_margin_bottom;
        public static final int chargescreen_center_message_margin_lr = R.dimen.chargescreen_center_message_margin_lr;
        public static final int chargescreen_center_message_margin_top = R.dimen.chargescreen_center_message_margin_top;
        public static final int chargescreen_center_message_title_text_size = R.dimen.chargescreen_center_message_title_text_size;
        /**
         * Margins and heights for the center news area, the portal, its empty space and its mask,
         * plus the rocket's width and height.
         */
        public static final int chargescreen_center_news_margintop = R.dimen.chargescreen_center_news_margintop;
        public static final int chargescreen_center_portal_empty_height = R.dimen.chargescreen_center_portal_empty_height;
        public static final int chargescreen_center_portal_margin_bottom = R.dimen.chargescreen_center_portal_margin_bottom;
        public static final int chargescreen_center_portal_margin_top = R.dimen.chargescreen_center_portal_margin_top;
        public static final int chargescreen_center_portal_mask_height = R.dimen.chargescreen_center_portal_mask_height;
        public static final int chargescreen_center_rocket_height = R.dimen.chargescreen_center_rocket_height;
        public static final int chargescreen_center_rocket_width = R.dimen.chargescreen_center_rocket_width;
        /**
         * The slide-text bottom margin, then the time text sizes: a small one, the ms variants in
         * three sizes, and a base size. The text-size rule from the message title applies to each
         * of these.
         */
        public static final int chargescreen_center_slide_margin_bottom = R.dimen.chargescreen_center_slide_margin_bottom;
        public static final int chargescreen_center_small_time_text_size = R.dimen.chargescreen_center_small_time_text_size;
        public static final int chargescreen_center_time_text_ms_size = R.dimen.chargescreen_center_time_text_ms_size;
        public static final int chargescreen_center_time_text_ms_small_size = R.dimen.chargescreen_center_time_text_ms_small_size;
        public static final int chargescreen_center_time_text_ms_small_small_size = R.dimen.chargescreen_center_time_text_ms_small_small_size;
        public static final int chargescreen_center_time_text_size = R.dimen.chargescreen_center_time_text_size;
        /**
         * Title-bar height and top margin. They share the titlebar name with the title-bar
         * background view ID in IdRes.
         */
        public static final int chargescreen_center_titlebar_height = R.dimen.chargescreen_center_titlebar_height;
        public static final int chargescreen_center_titlebar_margintop = R.dimen.chargescreen_center_titlebar_margintop;
        /**
         * Text sizes for the setting list and the setting title. As with the other text sizes,
         * their pixel values from Resources need the pixel unit when passed to setTextSize.
         */
        public static final int chargescreen_setting_list_text_size = R.dimen.chargescreen_setting_list_text_size;
        public static final int chargescreen_setting_title_text_size = R.dimen.chargescreen_setting_title_text_size;
    }
}
