package cn.qqtheme.framework;

public final class R {

    public static final class drawable {
        public static final int color_picker_cursor_bottom= 2131230823;
        public static final int color_picker_cursor_top= 2131230824;
        public static final int file_picker_file= 2131230832;
        public static final int file_picker_folder= 2131230833;
        public static final int file_picker_home= 2131230834;
        public static final int file_picker_updir= 2131230835;
    }

    public static final class style {
        public static final int Animation_Popup= 2131689478;
    }
}
