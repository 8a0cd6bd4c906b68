package com.milenor.color;

public final class R {
    public static final class color {
        public static final int ACCENT_COLOR = 2131099648;
        public static final int ACCENT_COLOR_LIGHT = 2131099649;
        public static final int DIVIDER_COLOR = 2131099650;
        public static final int PB_1 = 2131099651;
        public static final int PB_2 = 2131099652;
        public static final int PB_3 = 2131099653;
        public static final int POLYLINE = 2131099654;
        public static final int PRIMARY_COLOR = 2131099655;
        public static final int PRIMARY_COLOR_DARK = 2131099656;
        public static final int PRIMARY_COLOR_DARKER = 2131099657;
        public static final int PRIMARY_COLOR_LIGHT = 2131099658;
        public static final int PRIMARY_TEXT = 2131099659;
        public static final int SECONDARY_TEXT = 2131099660;
        public static final int TOOLTIP = 2131099661;
        public static final int TRANSPARENT = 2131099662;
    }
}
