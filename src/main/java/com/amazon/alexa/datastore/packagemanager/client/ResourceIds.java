/*
 * Holds fixed integer identifiers, grouped by kind into nested holder classes: attributes, colors,
 * dimensions, drawables, ids, integers, layouts, strings, styles and styleables. Callers refer to
 * each value by name instead of by raw number. No method computes anything; every value is set by
 * a field initializer when its nested class is first loaded. The styleable group ties the others
 * together: its int arrays repeat attr values, and its small index constants give positions within
 * those arrays, so an attribute is read by array plus index.
 */
package com.amazon.alexa.datastore.packagemanager.client;

public final class ResourceIds
{
    /**
     * Keeps the outer class from being created. Every value lives in a static field of a nested
     * holder, and each holder has a private constructor of its own.
     */
    private ResourceIds() {}
    
    /**
     * Several of these attribute numbers reappear by value inside the styleable arrays below. For
     * example, alpha appears in ColorStateListItem and the six fontProvider values appear in
     * FontFamily.
     */
    public static final class attr
    {
        /**
         * Same number as the last entry of styleable.ColorStateListItem. That array holds its own
         * copy of the literal, not a reference to this field, so changing this value alone leaves
         * the array out of step.
         */
        public static int alpha = 2130968617;
        
        public static int font = 2130968715;
        
        public static int fontProviderAuthority = 2130968717;
        
        public static int fontProviderCerts = 2130968718;
        
        public static int fontProviderFetchStrategy = 2130968719;
        
        public static int fontProviderFetchTimeout = 2130968720;
        
        public static int fontProviderPackage = 2130968721;
        
        public static int fontProviderQuery = 2130968722;
        
        public static int fontStyle = 2130968723;
        
        public static int fontVariationSettings = 2130968724;
        
        public static int fontWeight = 2130968725;
        
        /**
         * The same number sits at slot 9 of styleable.FontFamilyFont, which is the slot named by
         * FontFamilyFont_ttcIndex.
         */
        public static int ttcIndex = 2130968912;
        
        private attr()
        {
        }
    }
    
    /**
     * As in every group here, the values rise in the order the fields are listed.
     */
    public static final class color
    {
        public static int notification_action_color_filter = 2131099716;
        
        public static int notification_icon_bg_color = 2131099717;
        
        public static int ripple_material_light = 2131099727;
        
        public static int secondary_text_default_material_light = 2131099729;
        
        private color()
        {
        }
    }
    
    /**
     * The values are not contiguous: compat_control_corner_material is ...268, the two large_icon
     * fields are ...269 and ...270, and notification_action_icon_size jumps to ...290. One id
     * cannot be computed from another by a fixed offset.
     */
    public static final class dimen
    {
        public static int compat_button_inset_horizontal_material = 2131165264;
        
        public static int compat_button_inset_vertical_material = 2131165265;
        
        public static int compat_button_padding_horizontal_material = 2131165266;
        
        public static int compat_button_padding_vertical_material = 2131165267;
        
        public static int compat_control_corner_material = 2131165268;
        
        public static int compat_notification_large_icon_max_height = 2131165269;
        
        public static int compat_notification_large_icon_max_width = 2131165270;
        
        public static int notification_action_icon_size = 2131165290;
        
        public static int notification_action_text_size = 2131165291;
        
        public static int notification_big_circle_margin = 2131165292;
        
        public static int notification_content_margin_start = 2131165293;
        
        public static int notification_large_icon_height = 2131165294;
        
        public static int notification_large_icon_width = 2131165295;
        
        public static int notification_main_column_padding_top = 2131165296;
        
        public static int notification_media_narrow_margin = 2131165297;
        
        public static int notification_right_icon_size = 2131165298;
        
        public static int notification_right_side_padding_top = 2131165299;
        
        public static int notification_small_icon_background_padding = 2131165300;
        
        public static int notification_small_icon_size_as_large = 2131165301;
        
        public static int notification_subtext_size = 2131165302;
        
        public static int notification_top_pad = 2131165303;
        
        public static int notification_top_pad_large_text = 2131165304;
        
        private dimen()
        {
        }
    }
    
    /**
     * The twelve values here are consecutive, running from ...824 to ...835.
     */
    public static final class drawable
    {
        public static int notification_action_background = 2131230824;
        
        public static int notification_bg = 2131230825;
        
        public static int notification_bg_low = 2131230826;
        
        public static int notification_bg_low_normal = 2131230827;
        
        public static int notification_bg_low_pressed = 2131230828;
        
        public static int notification_bg_normal = 2131230829;
        
        public static int notification_bg_normal_pressed = 2131230830;
        
        public static int notification_icon_background = 2131230831;
        
        public static int notification_template_icon_bg = 2131230832;
        
        public static int notification_template_icon_low_bg = 2131230833;
        
        public static int notification_tile_bg = 2131230834;
        
        public static int notify_panel_notification_icon_bg = 2131230835;
        
        private drawable()
        {
        }
    }
    
    public static final class id
    {
        public static int accessibility_action_clickable_span = 2131361821;
        
        /**
         * The 32 accessibility_custom_action fields, _0 to _31, fill the consecutive values ...822
         * to ...853. They are ordered by name as text, so the number in a name is not an offset
         * from _0: _1 is ...823, _10 is ...824 and _2 is ...834.
         */
        public static int accessibility_custom_action_0 = 2131361822;
        
        public static int accessibility_custom_action_1 = 2131361823;
        
        public static int accessibility_custom_action_10 = 2131361824;
        
        public static int accessibility_custom_action_11 = 2131361825;
        
        public static int accessibility_custom_action_12 = 2131361826;
        
        public static int accessibility_custom_action_13 = 2131361827;
        
        public static int accessibility_custom_action_14 = 2131361828;
        
        public static int accessibility_custom_action_15 = 2131361829;
        
        public static int accessibility_custom_action_16 = 2131361830;
        
        public static int accessibility_custom_action_17 = 2131361831;
        
        public static int accessibility_custom_action_18 = 2131361832;
        
        public static int accessibility_custom_action_19 = 2131361833;
        
        public static int accessibility_custom_action_2 = 2131361834;
        
        public static int accessibility_custom_action_20 = 2131361835;
        
        public static int accessibility_custom_action_21 = 2131361836;
        
        public static int accessibility_custom_action_22 = 2131361837;
        
        public static int accessibility_custom_action_23 = 2131361838;
        
        public static int accessibility_custom_action_24 = 2131361839;
        
        public static int accessibility_custom_action_25 = 2131361840;
        
        public static int accessibility_custom_action_26 = 2131361841;
        
        public static int accessibility_custom_action_27 = 2131361842;
        
        public static int accessibility_custom_action_28 = 2131361843;
        
        public static int accessibility_custom_action_29 = 2131361844;
        
        public static int accessibility_custom_action_3 = 2131361845;
        
        public static int accessibility_custom_action_30 = 2131361846;
        
        public static int accessibility_custom_action_31 = 2131361847;
        
        public static int accessibility_custom_action_4 = 2131361848;
        
        public static int accessibility_custom_action_5 = 2131361849;
        
        public static int accessibility_custom_action_6 = 2131361850;
        
        public static int accessibility_custom_action_7 = 2131361851;
        
        public static int accessibility_custom_action_8 = 2131361852;
        
        public static int accessibility_custom_action_9 = 2131361853;
        
        /**
         * The values skip after the accessibility block (...853 to ...861), and gaps continue
         * below, so these ids are not consecutive with one another.
         */
        public static int action_container = 2131361861;
        
        public static int action_divider = 2131361863;
        
        public static int action_image = 2131361865;
        
        public static int action_text = 2131361872;
        
        public static int actions = 2131361873;
        
        public static int async = 2131361881;
        
        public static int blocking = 2131361885;
        
        public static int chronometer = 2131361896;
        
        public static int dialog_button = 2131361905;
        
        public static int forever = 2131361932;
        
        public static int icon = 2131361940;
        
        public static int icon_group = 2131361941;
        
        public static int info = 2131361944;
        
        public static int italic = 2131361945;
        
        public static int line1 = 2131361948;
        
        public static int line3 = 2131361949;
        
        public static int normal = 2131361960;
        
        public static int notification_background = 2131361961;
        
        public static int notification_main_column = 2131361962;
        
        public static int notification_main_column_container = 2131361963;
        
        public static int right_icon = 2131361974;
        
        public static int right_side = 2131361975;
        
        /**
         * The eight tag_ values are consecutive, from ...006 to ...013.
         */
        public static int tag_accessibility_actions = 2131362006;
        
        public static int tag_accessibility_clickable_spans = 2131362007;
        
        public static int tag_accessibility_heading = 2131362008;
        
        public static int tag_accessibility_pane_title = 2131362009;
        
        public static int tag_screen_reader_focusable = 2131362010;
        
        public static int tag_transition_group = 2131362011;
        
        public static int tag_unhandled_key_event_manager = 2131362012;
        
        public static int tag_unhandled_key_listeners = 2131362013;
        
        public static int text = 2131362014;
        
        public static int text2 = 2131362015;
        
        public static int time = 2131362019;
        
        public static int title = 2131362020;
        
        private id()
        {
        }
    }
    
    public static final class integer
    {
        /**
         * The only field in this holder; string likewise holds a single value.
         */
        public static int status_bar_notification_info_maxnum = 2131427333;
        
        private integer()
        {
        }
    }
    
    public static final class layout
    {
        public static int custom_dialog = 2131558433;
        
        public static int notification_action = 2131558437;
        
        public static int notification_action_tombstone = 2131558438;
        
        public static int notification_template_custom_big = 2131558439;
        
        public static int notification_template_icon_group = 2131558440;
        
        public static int notification_template_part_chronometer = 2131558441;
        
        public static int notification_template_part_time = 2131558442;
        
        private layout()
        {
        }
    }
    
    public static final class string
    {
        public static int status_bar_notification_info_overflow = 2131755074;
        
        private string()
        {
        }
    }
    
    /**
     * The five TextAppearance values are consecutive (...788 to ...792), and the two Widget values
     * follow at ...899 and ...900.
     */
    public static final class style
    {
        public static int TextAppearance_Compat_Notification = 2131820788;
        
        public static int TextAppearance_Compat_Notification_Info = 2131820789;
        
        public static int TextAppearance_Compat_Notification_Line2 = 2131820790;
        
        public static int TextAppearance_Compat_Notification_Time = 2131820791;
        
        public static int TextAppearance_Compat_Notification_Title = 2131820792;
        
        public static int Widget_Compat_NotificationActionContainer = 2131820899;
        
        public static int Widget_Compat_NotificationActionText = 2131820900;
        
        private style()
        {
        }
    }
    
    /**
     * Holds two kinds of field. The int arrays list attribute numbers, and the int constants are
     * positions in those arrays. A constant named X_y is the index of attribute y in array X, and
     * it stays correct only while that array keeps its order and length.
     */
    public static final class styleable
    {
        /**
         * Worked example: ColorStateListItem_alpha is 2, and ColorStateListItem[2] is 2130968617,
         * which equals attr.alpha.
         */
        public static int ColorStateListItem_alpha = 2;
        
        public static int ColorStateListItem_android_alpha = 1;
        
        public static int ColorStateListItem_android_color = 0;
        
        /**
         * The FontFamilyFont constants cover 0 to 9 once each, matching the ten-entry array. The
         * android_ ones take slots 0 to 4 in the array's numeric order rather than name order
         * (fontWeight is 1, fontStyle is 2). The plain ones take slots 5 to 9, for example
         * FontFamilyFont_font is 5 and FontFamilyFont[5] equals attr.font.
         */
        public static int FontFamilyFont_android_font = 0;
        
        public static int FontFamilyFont_android_fontStyle = 2;
        
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        
        public static int FontFamilyFont_android_fontWeight = 1;
        
        public static int FontFamilyFont_android_ttcIndex = 3;
        
        public static int FontFamilyFont_font = 5;
        
        public static int FontFamilyFont_fontStyle = 6;
        
        public static int FontFamilyFont_fontVariationSettings = 7;
        
        public static int FontFamilyFont_fontWeight = 8;
        
        public static int FontFamilyFont_ttcIndex = 9;
        
        /**
         * Indexes 0 to 5 map onto the six attr.fontProvider values in the same order. For example,
         * FontFamily_fontProviderQuery is 5 and FontFamily[5] equals attr.fontProviderQuery.
         */
        public static int FontFamily_fontProviderAuthority = 0;
        
        public static int FontFamily_fontProviderCerts = 1;
        
        public static int FontFamily_fontProviderFetchStrategy = 2;
        
        public static int FontFamily_fontProviderFetchTimeout = 3;
        
        public static int FontFamily_fontProviderPackage = 4;
        
        public static int FontFamily_fontProviderQuery = 5;
        
        /**
         * Slot 0 of GradientColorItem holds the same number as ColorStateListItem[0], whose index
         * is also named android_color.
         */
        public static int GradientColorItem_android_color = 0;
        
        public static int GradientColorItem_android_offset = 1;
        
        /**
         * The twelve GradientColor constants cover 0 to 11 once each. They follow the ascending
         * numbers in the array rather than name order: startColor is 0, endColor 1, type 2,
         * centerX 3, and so on up to endY at 11.
         */
        public static int GradientColor_android_centerColor = 7;
        
        public static int GradientColor_android_centerX = 3;
        
        public static int GradientColor_android_centerY = 4;
        
        public static int GradientColor_android_endColor = 1;
        
        public static int GradientColor_android_endX = 10;
        
        public static int GradientColor_android_endY = 11;
        
        public static int GradientColor_android_gradientRadius = 5;
        
        public static int GradientColor_android_startColor = 0;
        
        public static int GradientColor_android_startX = 8;
        
        public static int GradientColor_android_startY = 9;
        
        public static int GradientColor_android_tileMode = 6;
        
        public static int GradientColor_android_type = 2;
        
        /**
         * Each array lists its numbers in ascending order, and the index constants above are
         * positions in that order. Inserting a number anywhere but at the end shifts every later
         * position, so the matching constants must be renumbered along with it.
         */
        public static int[] ColorStateListItem = {16843173, 16843551, 2130968617};
        
        public static int[] FontFamily = {2130968717, 2130968718, 2130968719, 2130968720, 2130968721, 2130968722};
        
        /**
         * Ten entries, of which the last five are the attr values font, fontStyle,
         * fontVariationSettings, fontWeight and ttcIndex, in that order.
         */
        public static int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968715, 2130968723, 2130968724, 2130968725, 2130968912};
        
        /**
         * Twelve entries, one for each GradientColor index constant; none of them repeats an attr
         * value from this file.
         */
        public static int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        
        public static int[] GradientColorItem = {16843173, 16844052};
        
        private styleable()
        {
        }
    }
}
