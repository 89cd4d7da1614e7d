/*
 * Holds raw resource ids: one fixed literal and three sound entries copied from R.
 */
package app.quiz;

import com.norvefen.longaddition.R;

public abstract class RawIds {
    public static int raw7f0e0000 = 2131623936;
    public static int sound_correct = R.raw.sound_correct;
    public static int sound_hint = R.raw.sound_hint;
    public static int sound_wrong = R.raw.sound_wrong;
}
