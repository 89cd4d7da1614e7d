/*
 * Holds resource ids as public static int fields: fixed integer literals first, then fields copied
 * from the imported R class. Despite the class name, the copied fields point at R.drawable and
 * R.color entries, not at dimension entries.
 */
package app.quiz;

import com.norvefen.longaddition.R;

public abstract class DimenIds {
    /**
     * Literal values stay exactly as written and do not follow the R class if its ids change; the
     * field names are used as they stand by any code that refers to them.
     */
    public static int dimen7f060001 = 2131099649;
    public static int dimen7f060002 = 2131099650;
    public static int dimen7f060003 = 2131099651;
    public static int dimen7f06000d = 2131099661;
    public static int dimen7f060014 = 2131099668;
    public static int dimen7f06003d = 2131099709;
    public static int dimen7f06003f = 2131099711;
    public static int dimen7f0600e8 = 2131099880;
    public static int dimen7f0600ec = 2131099884;
    public static int dimen7f0602b4 = 2131100340;
    public static int dimen7f0602c1 = 2131100353;
    public static int dimen7f0602c4 = 2131100356;
    public static int dimen7f0602c8 = 2131100360;
    public static int dimen7f0602d0 = 2131100368;
    public static int dimen7f0602d3 = 2131100371;
    public static int dimen7f0603b4 = 2131100596;
    public static int dimen7f0603e5 = 2131100645;
    public static int dimen7f0603eb = 2131100651;
    public static int dimen7f0603f3 = 2131100659;
    public static int dimen7f0603fa = 2131100666;
    public static int dimen7f0603fd = 2131100669;
    /**
     * Fields ending in Background copy R.drawable entries, while failScoreColor, noScoreColor and
     * passScoreColor copy R.color entries, so a caller has to know which kind each field holds.
     */
    public static int correctBackground = R.drawable.correct_background;
    public static int emptyBackground = R.drawable.empty_background;
    public static int failScoreColor = R.color.failScoreColor;
    public static int labelBackground = R.drawable.label_background;
    public static int noScoreColor = R.color.noScoreColor;
    public static int optionBackground = R.drawable.option_background;
    public static int passScoreColor = R.color.passScoreColor;
    public static int selectedBackground = R.drawable.selected_background;
    public static int selectedOptionBackground = R.drawable.selected_option_background;
    public static int wrongBackground = R.drawable.wrong_background;
}
