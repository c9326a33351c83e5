package com.sytavan.modules;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class layout {
        public static final int market_map=0x7f03001c;
    }
    public static final class id {
        public static final int EditText01=0x7f07008d;
        public static final int Button01=0x7f07008c;
        public static final int RelativeLayout01=0x7f07008a;
        public static final int mapview=0x7f07008b;
    }
    public static final class string {
        public static final int retry=0x7f0a001a;
        public static final int network_error=0x7f0a0019;
        public static final int error_title=0x7f0a001c;
        public static final int cancel=0x7f0a001b;
    }
}
