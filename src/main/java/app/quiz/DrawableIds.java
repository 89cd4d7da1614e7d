/*
 * Collects drawable resource ids into public static int fields: first a block of fixed integer
 * literals, then fields copied from the imported R class, named for accuracy images, card images,
 * sound and vibrate on/off icons, per-level badges and icons, panel states and voice icons. Every
 * initializer is an independent constant or R lookup that runs once when the class is initialized.
 * No field reads another, so reordering declarations changes no value.
 */
package app.quiz;

import com.norvefen.longaddition.R;

/**
 * Declared abstract and holding only static fields, so it works purely as a holder. The fields are
 * not final, so any code can reassign one, and every later reader then sees the new value instead
 * of the resource it started with.
 */
public abstract class DrawableIds {
    /**
     * The literal-valued fields are fixed in source and keep their names exactly as they stand; if
     * the resource table is regenerated with different ids, these values stay the same, whereas
     * the R-based fields further down take the new ones.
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
     * From here on, the literal fields interleave two value ranges instead of ascending. The order
     * has no effect, because each field is assigned on its own.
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
    /**
     * The accuracy suffixes 54, 57, 60, 64, 67, 70, 74, 77, 80, 84, 87, 90, 94 and 97 are the same
     * fourteen cut-offs GradeFormatter.toGrade tests, from F_LVL up to A_PLUS_LVL, giving one
     * field per threshold.
     */
    public static int accuracy54 = R.drawable.accuracy54;
    public static int accuracy57 = R.drawable.accuracy57;
    public static int accuracy60 = R.drawable.accuracy60;
    public static int accuracy64 = R.drawable.accuracy64;
    public static int accuracy67 = R.drawable.accuracy67;
    public static int accuracy70 = R.drawable.accuracy70;
    public static int accuracy74 = R.drawable.accuracy74;
    public static int accuracy77 = R.drawable.accuracy77;
    public static int accuracy80 = R.drawable.accuracy80;
    public static int accuracy84 = R.drawable.accuracy84;
    public static int accuracy87 = R.drawable.accuracy87;
    public static int accuracy90 = R.drawable.accuracy90;
    public static int accuracy94 = R.drawable.accuracy94;
    public static int accuracy97 = R.drawable.accuracy97;
    /**
     * accuracyBelow54 lines up with the range that toGrade maps to "-F", every percent under 54;
     * accuracyNoData copies a separate R entry of its own.
     */
    public static int accuracyBelow54 = R.drawable.accuracy_below54;
    public static int accuracyNoData = R.drawable.accuracy_no_data;
    /**
     * Card image fields are declared in string order of their suffix (0, 1, 10, 11, 12, 2, ...),
     * so declaration position does not match the suffix; look fields up by name.
     */
    public static int cardImage0 = R.drawable.card_image0;
    public static int cardImage1 = R.drawable.card_image1;
    public static int cardImage10 = R.drawable.card_image10;
    public static int cardImage11 = R.drawable.card_image11;
    public static int cardImage12 = R.drawable.card_image12;
    public static int cardImage2 = R.drawable.card_image2;
    public static int cardImage3 = R.drawable.card_image3;
    public static int cardImage4 = R.drawable.card_image4;
    public static int cardImage5 = R.drawable.card_image5;
    public static int cardImage6 = R.drawable.card_image6;
    public static int cardImage7 = R.drawable.card_image7;
    public static int cardImage8 = R.drawable.card_image8;
    public static int cardImage9 = R.drawable.card_image9;
    /**
     * The ic_ fields keep underscores in their names to match the R entries they copy, unlike the
     * camel-case fields around them; sound and vibrate each have one on and one off entry.
     */
    public static int ic_sound_off = R.drawable.ic_sound_off;
    public static int ic_sound_on = R.drawable.ic_sound_on;
    public static int ic_vibrate_off = R.drawable.ic_vibrate_off;
    public static int ic_vibrate_on = R.drawable.ic_vibrate_on;
    /**
     * Level 1 has badge on/off plus four icon variants (plain, locked, selected, unlocked). Levels
     * 2 through 5 each add a locked badge and a locked/unlocked pair, giving nine fields per level
     * from level 2 on.
     */
    public static int level1BadgeOff = R.drawable.level1_badge_off;
    public static int level1BadgeOn = R.drawable.level1_badge_on;
    public static int level1Icon = R.drawable.level1_icon;
    public static int level1IconLocked = R.drawable.level1_icon_locked;
    public static int level1IconSelected = R.drawable.level1_icon_selected;
    public static int level1IconUnlocked = R.drawable.level1_icon_unlocked;
    /**
     * levelNLocked and levelNIconLocked copy separate R entries, as do levelNUnlocked and
     * levelNIconUnlocked, so replacing one image leaves its counterpart unchanged.
     */
    public static int level2BadgeLocked = R.drawable.level2_badge_locked;
    public static int level2BadgeOff = R.drawable.level2_badge_off;
    public static int level2BadgeOn = R.drawable.level2_badge_on;
    public static int level2Icon = R.drawable.level2_icon;
    public static int level2IconLocked = R.drawable.level2_icon_locked;
    public static int level2IconSelected = R.drawable.level2_icon_selected;
    public static int level2IconUnlocked = R.drawable.level2_icon_unlocked;
    public static int level2Locked = R.drawable.level2_locked;
    public static int level2Unlocked = R.drawable.level2_unlocked;
    public static int level3BadgeLocked = R.drawable.level3_badge_locked;
    public static int level3BadgeOff = R.drawable.level3_badge_off;
    public static int level3BadgeOn = R.drawable.level3_badge_on;
    public static int level3Icon = R.drawable.level3_icon;
    public static int level3IconLocked = R.drawable.level3_icon_locked;
    public static int level3IconSelected = R.drawable.level3_icon_selected;
    public static int level3IconUnlocked = R.drawable.level3_icon_unlocked;
    public static int level3Locked = R.drawable.level3_locked;
    public static int level3Unlocked = R.drawable.level3_unlocked;
    public static int level4BadgeLocked = R.drawable.level4_badge_locked;
    public static int level4BadgeOff = R.drawable.level4_badge_off;
    public static int level4BadgeOn = R.drawable.level4_badge_on;
    public static int level4Icon = R.drawable.level4_icon;
    public static int level4IconLocked = R.drawable.level4_icon_locked;
    public static int level4IconSelected = R.drawable.level4_icon_selected;
    public static int level4IconUnlocked = R.drawable.level4_icon_unlocked;
    public static int level4Locked = R.drawable.level4_locked;
    public static int level4Unlocked = R.drawable.level4_unlocked;
    public static int level5BadgeLocked = R.drawable.level5_badge_locked;
    public static int level5BadgeOff = R.drawable.level5_badge_off;
    public static int level5BadgeOn = R.drawable.level5_badge_on;
    public static int level5Icon = R.drawable.level5_icon;
    public static int level5IconLocked = R.drawable.level5_icon_locked;
    public static int level5IconSelected = R.drawable.level5_icon_selected;
    public static int level5IconUnlocked = R.drawable.level5_icon_unlocked;
    public static int level5Locked = R.drawable.level5_locked;
    public static int level5Unlocked = R.drawable.level5_unlocked;
    /**
     * levelIconDefault is a single entry that sits outside the numbered level families.
     */
    public static int levelIconDefault = R.drawable.level_icon_default;
    /**
     * panelCollapsed and panelExpanded are two separate R entries. tableButtonBackground is a
     * drawable, unlike ColorIds.tableButtonSelected, which copies a color entry.
     */
    public static int panelCollapsed = R.drawable.panel_collapsed;
    public static int panelExpanded = R.drawable.panel_expanded;
    public static int tableButtonBackground = R.drawable.table_button_background;
    /**
     * vibrationEnabled/vibrationDisabled and voiceOnIcon/voiceOffIcon copy R entries distinct from
     * ic_vibrate_on/off and ic_sound_on/off above, so changing one set leaves the other as it is.
     */
    public static int vibrationDisabled = R.drawable.vibration_disabled;
    public static int vibrationEnabled = R.drawable.vibration_enabled;
    public static int voiceOffIcon = R.drawable.voice_off_icon;
    public static int voiceOnIcon = R.drawable.voice_on_icon;
}
