/*
 * Holds 65 int constants, viewId01 to viewId65, whose values are distinct and fill 0x7f090000
 * through 0x7f090040 with no gaps, so a new constant can reuse no value in that span. They are
 * static final fields set from literals, so they are compile-time constants that javac copies into
 * each class that reads them. Those classes must be recompiled after any value changes.
 */
package com.solsatra.android.GAND.GloftMIB3;

public final class ViewIds
{
    /**
     * Name order does not follow value order: viewId01 holds 0x7f090020, while the lowest value,
     * 0x7f090000, belongs to viewId45.
     */
    public static final int viewId01 = 0x7f090020;
    public static final int viewId02 = 0x7f090023;
    public static final int viewId03 = 0x7f090022;
    public static final int viewId04 = 0x7f09002a;
    public static final int viewId05 = 0x7f090029;
    public static final int viewId06 = 0x7f09002c;
    public static final int viewId07 = 0x7f09002d;
    public static final int viewId08 = 0x7f090030;
    public static final int viewId09 = 0x7f090033;
    public static final int viewId10 = 0x7f090032;
    public static final int viewId11 = 0x7f090035;
    public static final int viewId12 = 0x7f090034;
    public static final int viewId13 = 0x7f090036;
    public static final int viewId14 = 0x7f090038;
    public static final int viewId15 = 0x7f09003a;
    public static final int viewId16 = 0x7f09003c;
    public static final int viewId17 = 0x7f09003b;
    public static final int viewId18 = 0x7f090015;
    public static final int viewId19 = 0x7f09002f;
    public static final int viewId20 = 0x7f090026;
    public static final int viewId21 = 0x7f090025;
    public static final int viewId22 = 0x7f09003e;
    public static final int viewId23 = 0x7f090040;
    public static final int viewId24 = 0x7f09003f;
    public static final int viewId25 = 0x7f090024;
    public static final int viewId26 = 0x7f090027;
    /**
     * viewId40 is declared between viewId26 and viewId27 and holds the second-lowest value;
     * declaration order carries no meaning for the values.
     */
    public static final int viewId40 = 0x7f090001;
    public static final int viewId27 = 0x7f090031;
    public static final int viewId28 = 0x7f090013;
    public static final int viewId29 = 0x7f090014;
    public static final int viewId30 = 0x7f090028;
    public static final int viewId31 = 0x7f09002b;
    public static final int viewId32 = 0x7f090005;
    public static final int viewId33 = 0x7f09002e;
    public static final int viewId34 = 0x7f090037;
    public static final int viewId35 = 0x7f09001f;
    public static final int viewId36 = 0x7f09000a;
    public static final int viewId37 = 0x7f09001b;
    public static final int viewId38 = 0x7f090008;
    public static final int viewId39 = 0x7f090018;
    /**
     * viewId41 to viewId64 all hold values from 0x7f090000 to 0x7f09001f, except viewId44
     * (0x7f09003d) and viewId50 (0x7f090039).
     */
    public static final int viewId41 = 0x7f090003;
    public static final int viewId42 = 0x7f090002;
    public static final int viewId43 = 0x7f090007;
    public static final int viewId44 = 0x7f09003d;
    public static final int viewId45 = 0x7f090000;
    public static final int viewId46 = 0x7f090004;
    public static final int viewId47 = 0x7f090017;
    public static final int viewId48 = 0x7f090009;
    public static final int viewId49 = 0x7f090006;
    public static final int viewId50 = 0x7f090039;
    public static final int viewId51 = 0x7f09001c;
    public static final int viewId52 = 0x7f09000c;
    public static final int viewId53 = 0x7f09000b;
    public static final int viewId54 = 0x7f09000e;
    public static final int viewId55 = 0x7f09000d;
    public static final int viewId56 = 0x7f090011;
    public static final int viewId57 = 0x7f090010;
    public static final int viewId58 = 0x7f09000f;
    public static final int viewId59 = 0x7f090012;
    public static final int viewId60 = 0x7f090016;
    public static final int viewId61 = 0x7f09001a;
    public static final int viewId62 = 0x7f090019;
    public static final int viewId63 = 0x7f09001e;
    public static final int viewId64 = 0x7f09001d;
    public static final int viewId65 = 0x7f090021;
}
