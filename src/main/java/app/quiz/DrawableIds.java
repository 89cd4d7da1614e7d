package app.quiz;

/**
 * The name suffix is the value in hex, for example 0x7f0800f5 = 2131230965. Declaration order is
 * mixed and carries no meaning.
 */
public abstract class DrawableIds {
    /**
     * Non-final statics: reads happen at run time, so a reassignment anywhere changes what every
     * later reader sees.
     */
    public static int drawable7f0800f5 = 2131230965;
    public static int drawable7f0800f6 = 2131230966;
    public static int drawable7f0800f7 = 2131230967;
    public static int drawable7f0800f8 = 2131230968;
    public static int drawable7f0800f9 = 2131230969;
    public static int drawable7f0800fa = 2131230970;
    public static int drawable7f0800fb = 2131230971;
    public static int drawable7f0800fc = 2131230972;
    public static int drawable7f0800fd = 2131230973;
    public static int drawable7f0800fe = 2131230974;
    /**
     * The values are not contiguous: 0x7f0800ff = 2131230975 is followed by 0x7f080115 =
     * 2131230997. Never derive one id by adding an offset to another.
     */
    public static int drawable7f0800ff = 2131230975;
    public static int drawable7f080115 = 2131230997;
    public static int drawable7f080116 = 2131230998;
    public static int drawable7f080121 = 2131231009;
    public static int drawable7f080122 = 2131231010;
    public static int drawable7f080123 = 2131231011;
    public static int drawable7f080128 = 2131231016;
    public static int drawable7f080129 = 2131231017;
    public static int drawable7f08012b = 2131231019;
    public static int drawable7f08012c = 2131231020;
    public static int drawable7f08012e = 2131231022;
    public static int drawable7f08012f = 2131231023;
    public static int drawable7f080130 = 2131231024;
    public static int drawable7f080131 = 2131231025;
    public static int drawable7f080132 = 2131231026;
    public static int drawable7f080133 = 2131231027;
    /**
     * The order jumps back here: 0x7f0800bf = 2131230911, which is below the entries above it.
     * Look fields up by name only.
     */
    public static int drawable7f0800bf = 2131230911;
    public static int drawable7f080134 = 2131231028;
    public static int drawable7f0800d1 = 2131230929;
    public static int drawable7f080135 = 2131231029;
    public static int drawable7f0800d8 = 2131230936;
    public static int drawable7f080136 = 2131231030;
    public static int drawable7f0800d9 = 2131230937;
    public static int drawable7f080137 = 2131231031;
    public static int drawable7f0800da = 2131230938;
    public static int drawable7f080138 = 2131231032;
    public static int drawable7f0800db = 2131230939;
    public static int drawable7f080194 = 2131231124;
    public static int drawable7f0800dc = 2131230940;
    public static int drawable7f080196 = 2131231126;
    public static int drawable7f0800dd = 2131230941;
    public static int drawable7f080197 = 2131231127;
    public static int drawable7f0800de = 2131230942;
    public static int drawable7f080198 = 2131231128;
    public static int drawable7f0800df = 2131230943;
    public static int drawable7f080199 = 2131231129;
    public static int drawable7f0800e0 = 2131230944;
    public static int drawable7f08019a = 2131231130;
    public static int drawable7f0800e1 = 2131230945;
    public static int drawable7f08019b = 2131231131;
    public static int drawable7f0800e2 = 2131230946;
    public static int drawable7f08019c = 2131231132;
    public static int drawable7f0800e3 = 2131230947;
    public static int drawable7f08019d = 2131231133;
    public static int drawable7f0800e4 = 2131230948;
    public static int drawable7f08019e = 2131231134;
    public static int drawable7f0800e5 = 2131230949;
    public static int drawable7f08019f = 2131231135;
    public static int drawable7f0800e6 = 2131230950;
    public static int drawable7f0801a0 = 2131231136;
    public static int drawable7f0800ec = 2131230956;
    public static int drawable7f0801a1 = 2131231137;
    public static int drawable7f0800ed = 2131230957;
    public static int drawable7f0801a2 = 2131231138;
    public static int drawable7f0800ee = 2131230958;
    public static int drawable7f0801a3 = 2131231139;
    public static int drawable7f0800ef = 2131230959;
    public static int drawable7f0801a4 = 2131231140;
    public static int drawable7f0800f0 = 2131230960;
    public static int drawable7f0801a7 = 2131231143;
    public static int drawable7f0800f1 = 2131230961;
    public static int drawable7f0800f2 = 2131230962;
    public static int drawable7f0800f3 = 2131230963;
    public static int drawable7f0800f4 = 2131230964;
}
