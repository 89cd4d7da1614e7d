/*
 * Exposes the card link and card text array ids as static int fields.
 */
package app.quiz;

import com.norvefen.longaddition.R;

public abstract class ArrayIds {
    public static int cardLinks = R.array.cardLinks;
    public static int cardTexts = R.array.cardTexts;
}
