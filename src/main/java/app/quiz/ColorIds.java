package app.quiz;

/**
 * Abstract with only static fields, so it is never instantiated.
 */
public abstract class ColorIds {
    /**
     * Names carry the value in hex: 0x7f030000 = 2130903040.
     */
    public static int color7f030000 = 2130903040;
    public static int color7f030001 = 2130903041;
    public static int color7f030002 = 2130903042;
}
