package app.quiz;

public abstract class RawIds {
    /**
     * Hex name, same value: 0x7f0e0000 = 2131623936.
     */
    public static int raw7f0e0000 = 2131623936;
}
