/*
 * Holds integer resource identifiers grouped by resource kind in nested holder classes, plus a
 * styleable array and index constants for reading the layout's custom attributes. Code looks up a
 * resource by referring to a field such as attr.dpi or
 * string.accessibility_role_button_description. None of the classes can be instantiated; each one
 * is only a namespace for static fields.
 */
package com.amazon.apl.android;

public final class AplResources {

    /**
     * The private constructor stops the outer holder from being instantiated, and each nested
     * class does the same.
     */
    private AplResources() {}

    public static final class attr {
        private attr() {}


        /**
         * Attribute ids; each value also appears in styleable.APLLayout, in the same order as
         * these fields are declared.
         */
        public static int aplTheme = 2130968619;

        public static int defaultBackground = 2130968679;

        public static int dpi = 2130968690;

        public static int isRound = 2130968741;

        public static int mode = 2130968783;

        public static int pixelHeight = 2130968797;

        public static int pixelWidth = 2130968798;
    }

    public static final class font {
        private font() {}


        /**
         * Font resource ids, one for each weight or variant named by the field.
         */
        public static int amazon_ember_bold_v2 = 2131296256;

        public static int amazon_ember_display = 2131296257;

        public static int amazon_ember_display_bold = 2131296258;

        public static int amazon_ember_display_heavy = 2131296259;

        public static int amazon_ember_display_light = 2131296260;

        public static int amazon_ember_display_medium = 2131296261;

        public static int amazon_ember_display_regular = 2131296262;

        public static int amazon_ember_medium_v2 = 2131296263;

        public static int amazon_ember_regular_v2 = 2131296264;
    }

    public static final class id {
        private id() {}


        public static int action_double_tap = 2131361864;

        public static int action_swipe_away = 2131361871;

        public static int apl = 2131361879;

        public static int auto = 2131361882;

        public static int dark = 2131361902;

        public static int hub = 2131361939;

        public static int light = 2131361947;

        public static int mobile = 2131361956;

        public static int pc = 2131361968;

        public static int tv = 2131362025;
    }

    public static final class layout {
        private layout() {}


        public static int activity_test = 2131558429;
    }

    /**
     * Ids of the descriptions for accessibility roles, one for each role named in the field.
     */
    public static final class string {
        private string() {}


        public static int accessibility_role_alert_description = 2131755035;

        public static int accessibility_role_button_description = 2131755036;

        public static int accessibility_role_combobox_description = 2131755037;

        public static int accessibility_role_header_description = 2131755038;

        public static int accessibility_role_image_description = 2131755039;

        public static int accessibility_role_imagebutton_description = 2131755040;

        public static int accessibility_role_link_description = 2131755041;

        public static int accessibility_role_menu_description = 2131755042;

        public static int accessibility_role_menuitem_description = 2131755043;

        public static int accessibility_role_progressbar_description = 2131755044;

        public static int accessibility_role_radiogroup_description = 2131755045;

        public static int accessibility_role_scrollbar_description = 2131755046;

        public static int accessibility_role_search_description = 2131755047;

        public static int accessibility_role_tab_description = 2131755048;

        public static int accessibility_role_tablist_description = 2131755049;

        public static int accessibility_role_timer_description = 2131755050;

        public static int accessibility_role_toolbar_description = 2131755051;
    }

    public static final class styleable {
        private styleable() {}


        /**
         * Attribute ids for the layout, ordered so that each APLLayout_ constant below is an index
         * into this array; for example, APLLayout_dpi is 2, and entry 2 holds the same value as
         * attr.dpi.
         */
        public static int[] APLLayout = { 2130968619, 2130968679, 2130968690, 2130968741, 2130968783, 2130968797, 2130968798 };

        /**
         * Indices run from 0 to 6 in declaration order. If the array is reordered without updating
         * these, a lookup reads the wrong attribute.
         */
        public static int APLLayout_aplTheme = 0;

        public static int APLLayout_defaultBackground = 1;

        public static int APLLayout_dpi = 2;

        public static int APLLayout_isRound = 3;

        public static int APLLayout_mode = 4;

        public static int APLLayout_pixelHeight = 5;

        public static int APLLayout_pixelWidth = 6;
    }
}
