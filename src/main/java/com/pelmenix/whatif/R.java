package com.pelmenix.whatif;

public final class R {
    public static final class anim {
        public static final int push_left_in=0x7f040000;
        public static final int push_left_out=0x7f040001;
        public static final int push_right_in=0x7f040002;
        public static final int push_right_out=0x7f040003;
        public static final int trans_in=0x7f040004;
        public static final int trans_out=0x7f040005;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int brose=0x7f020000;
        public static final int end=0x7f020001;
        public static final int glow=0x7f020002;
        public static final int glow1=0x7f020003;
        public static final int help=0x7f020004;
        public static final int i1=0x7f020005;
        public static final int i2=0x7f020006;
        public static final int i3=0x7f020007;
        public static final int i4=0x7f020008;
        public static final int i5=0x7f020009;
        public static final int icon=0x7f02000a;
        public static final int logo=0x7f02000b;
        public static final int menu=0x7f02000c;
        public static final int scroll=0x7f02000d;
        public static final int story30002=0x7f02000e;
        public static final int story30003=0x7f02000f;
        public static final int story30004=0x7f020010;
        public static final int story30005=0x7f020011;
        public static final int story30006=0x7f020012;
        public static final int story30007=0x7f020013;
        public static final int story30008=0x7f020014;
        public static final int t3_1=0x7f020015;
        public static final int t3_2=0x7f020016;
        public static final int t3_3=0x7f020017;
        public static final int t3_4=0x7f020018;
        public static final int t3_5=0x7f020019;
        public static final int t3_6=0x7f02001a;
        public static final int t3_7=0x7f02001b;
        public static final int what2=0x7f02001c;
    }
    public static final class id {
        public static final int details=0x7f060001;
        public static final int frameLayout=0x7f060000;
    }
    public static final class layout {
        public static final int storylaout=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int help1=0x7f050001;
        public static final int help2=0x7f050002;
        public static final int help3=0x7f050003;
        public static final int help4=0x7f050004;
    }
}
