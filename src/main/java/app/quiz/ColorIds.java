/*
 * Holds color resource ids as public static int fields under local names; the first three are
 * fixed integer literals and the rest copy values from the imported R class.
 */
package app.quiz;

import com.norvefen.longaddition.R;

public abstract class ColorIds {
    /**
     * These literals stay as written in source, while the fields below take whatever value R
     * holds, so only the R-based fields follow a regenerated resource table.
     */
    public static int color7f030000 = 2130903040;
    public static int color7f030001 = 2130903041;
    public static int color7f030002 = 2130903042;
    public static int cardColor0 = R.color.cardColor0;
    public static int cardColor1 = R.color.cardColor1;
    public static int cardColor10 = R.color.cardColor10;
    public static int cardColor2 = R.color.cardColor2;
    public static int cardColor3 = R.color.cardColor3;
    public static int cardColor5 = R.color.cardColor5;
    public static int cardColor6 = R.color.cardColor6;
    public static int cardColor7 = R.color.cardColor7;
    public static int cardColor8 = R.color.cardColor8;
    public static int cardColor9 = R.color.cardColor9;
    public static int colorDisabled = R.color.colorDisabled;
    public static int colorPrimary = R.color.colorPrimary;
    public static int colorPrimaryDark = R.color.colorPrimaryDark;
    public static int tableButtonSelected = R.color.tableButtonSelected;
}
