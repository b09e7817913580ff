/*
 * Holds 28 int constants, layoutId01 to layoutId28, whose values are all distinct and together
 * fill 0x7f030000 through 0x7f03001b with no gaps. They are static final fields set from literals,
 * so they are compile-time constants that javac copies into every class that reads them. A changed
 * value reaches those classes only after they are recompiled.
 */
package com.solsatra.android.GAND.GloftMIB3;

public final class LayoutIds
{
    /**
     * Name order is not value order: the two lowest-numbered names hold the two highest values in
     * the span.
     */
    public static final int layoutId01 = 0x7f03001a;
    public static final int layoutId02 = 0x7f03001b;
    /**
     * From here down, layoutIdN equals 0x7f030000 plus N minus 3. For example, layoutId10 is
     * 0x7f030007.
     */
    public static final int layoutId03 = 0x7f030000;
    public static final int layoutId04 = 0x7f030001;
    public static final int layoutId05 = 0x7f030002;
    public static final int layoutId06 = 0x7f030003;
    public static final int layoutId07 = 0x7f030004;
    public static final int layoutId08 = 0x7f030005;
    public static final int layoutId09 = 0x7f030006;
    public static final int layoutId10 = 0x7f030007;
    public static final int layoutId11 = 0x7f030008;
    public static final int layoutId12 = 0x7f030009;
    public static final int layoutId13 = 0x7f03000a;
    public static final int layoutId14 = 0x7f03000b;
    public static final int layoutId15 = 0x7f03000c;
    public static final int layoutId16 = 0x7f03000d;
    public static final int layoutId17 = 0x7f03000e;
    public static final int layoutId18 = 0x7f03000f;
    public static final int layoutId19 = 0x7f030010;
    public static final int layoutId20 = 0x7f030011;
    public static final int layoutId21 = 0x7f030012;
    public static final int layoutId22 = 0x7f030013;
    public static final int layoutId23 = 0x7f030014;
    public static final int layoutId24 = 0x7f030015;
    public static final int layoutId25 = 0x7f030016;
    public static final int layoutId26 = 0x7f030017;
    public static final int layoutId27 = 0x7f030018;
    public static final int layoutId28 = 0x7f030019;
}
