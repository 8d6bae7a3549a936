package com.obtezo.updateSelf;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static int ic_launcher=0x7f020000;
    }
    public static final class string {
        public static int app_name=0x7f030000;
        public static int update_self_dialog_cancel_btn=0x7f030002;
        public static int update_self_dialog_confirm_btn=0x7f030001;
        public static int update_self_dialog_content=0x7f030006;
        public static int update_self_dialog_title=0x7f030005;
        public static int update_self_forceDialog_content=0x7f030004;
        public static int update_self_forceDialog_title=0x7f030003;
    }
    public static final class style {
        public static int AppBaseTheme=0x7f040000;
        public static int AppTheme=0x7f040001;
    }
}
