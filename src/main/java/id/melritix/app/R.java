package id.melritix.app;

public final class R {
    private R() {}


    public static final class color {
        private color() {}

        public static int accent_blue = 0x7f050019;

        public static int accent_gold = 0x7f05001a;

        public static int bg_dark = 0x7f050023;

        public static int bg_light = 0x7f050024;

        public static int card_bg_dark = 0x7f05002f;

        public static int card_bg_light = 0x7f050030;

        public static int danger_red = 0x7f050035;

        public static int danger_red_bg = 0x7f050036;

        public static int gold_badge_bg = 0x7f050065;

        public static int gold_badge_text = 0x7f050066;

        public static int ic_launcher_background = 0x7f050069;

        public static int primary_blue = 0x7f0502f7;

        public static int primary_dark = 0x7f0502f8;

        public static int primary_navy = 0x7f0502fd;

        public static int primary_navy_dark = 0x7f0502fe;

        public static int success_green = 0x7f050309;

        public static int success_green_bg = 0x7f05030a;

        public static int text_gray = 0x7f050311;

        public static int text_primary = 0x7f050312;

        public static int text_secondary = 0x7f050313;

        public static int text_white = 0x7f050314;
    }

    public static final class drawable {
        private drawable() {}

        public static int bg_badge_entry = 0x7f070079;

        public static int bg_badge_exit = 0x7f07007a;

        public static int bg_icon_container = 0x7f07007b;

        public static int ic_melritix_logo = 0x7f070092;

        public static int ic_launcher_app = 0x7f070094;

        public static int ic_musakarta_logo = 0x7f07009c;

        public static int logo_musakarta = 0x7f07009e;
    }

    public static final class id {
        private id() {}

        public static int badgeEntryPassword = 0x7f080057;

        public static int badgeExitPassword = 0x7f080058;

        public static int btnActivate = 0x7f080064;

        public static int btnCancel = 0x7f080065;

        public static int btnExit = 0x7f080066;

        public static int btnLogout = 0x7f080067;

        public static int btnReload = 0x7f080068;

        public static int btnScanQr = 0x7f080069;

        public static int btnStartExam = 0x7f08006a;

        public static int btnUnlockPenalty = 0x7f08006b;

        public static int btnVerify = 0x7f08006c;

        public static int etActivationCode = 0x7f0800be;

        public static int etPassword = 0x7f0800bf;

        public static int headerBar = 0x7f0800dc;

        public static int headerCard = 0x7f0800dd;

        public static int ivLogo = 0x7f0800f4;

        public static int ivSchoolLogo = 0x7f0800f5;

        public static int ivShortcutIcon = 0x7f0800f6;

        public static int penaltyOverlay = 0x7f08016f;

        public static int progressBar = 0x7f080176;

        public static int rvShortcuts = 0x7f080184;

        public static int swipeRefresh = 0x7f0801c2;

        public static int tilActivationCode = 0x7f0801e1;

        public static int tilPassword = 0x7f0801e2;

        public static int tvAppDesc = 0x7f0801f3;

        public static int tvAppSubtitle = 0x7f0801f4;

        public static int tvAppTitle = 0x7f0801f5;

        public static int tvDescription = 0x7f0801f6;

        public static int tvDialogTitle = 0x7f0801f7;

        public static int tvEmptyState = 0x7f0801f8;

        public static int tvExamTitle = 0x7f0801f9;

        public static int tvNetworkStatus = 0x7f0801fa;

        public static int tvPenaltyDescription = 0x7f0801fb;

        public static int tvSchoolName = 0x7f0801fc;

        public static int tvTitle = 0x7f0801fd;

        public static int tvVersion = 0x7f0801fe;

        public static int webView = 0x7f08020d;
    }

    public static final class layout {
        private layout() {}

        public static int activity_activation = 0x7f0b001c;

        public static int activity_dashboard = 0x7f0b001d;

        public static int activity_exam_web_view = 0x7f0b001e;

        public static int dialog_password_verification = 0x7f0b002f;

        public static int item_shortcut = 0x7f0b0032;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f0d0000;

        public static int ic_launcher_round = 0x7f0d0001;
    }

    public static final class string {
        private string() {}

        public static int app_name = 0x7f0f001c;

        public static int btn_activate = 0x7f0f0024;

        public static int btn_scan_qr = 0x7f0f0025;

        public static int desc_activation = 0x7f0f0031;

        public static int hint_activation_code = 0x7f0f0038;

        public static int title_activation = 0x7f0f00ab;
    }

    public static final class style {
        private style() {}

        public static int Theme_MelriTix = 0x7f100227;
    }
}
