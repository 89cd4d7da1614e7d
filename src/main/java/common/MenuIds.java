/*
 * Exposes the main menu's id as a static int field.
 */
package common;

import com.norvefen.longaddition.R;

public abstract class MenuIds {
    public static int menu_main = R.menu.menu_main;
}
