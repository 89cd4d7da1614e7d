/*
 * Holds three style resource ids as fixed integer literals.
 */
package app.quiz;

public abstract class StyleIds {
    public static int style7f110000 = 2131820544;
    public static int style7f110001 = 2131820545;
    public static int style7f110002 = 2131820546;
}
