package io.galnolor.android;

public final class R {
    private R() {}

    public static final class id {
        private id() {}

        public static int web_view_axeptio = 2131362636;
    }

    public static final class layout {
        private layout() {}

        public static int activity_web_view = 2131558428;
    }

    public static final class style {
        private style() {}

        public static int Theme_AxeptioSDK = 2132017851;
    }
}
