package com.norvefen.longaddition;

import android.content.Context;

import app.quiz.ColorIds;

/**
 * Holds the level unlock thresholds and the card button colours shared with BannerAdController.
 */
public class ColorPalette
{
    // answers on the level before that unlock each level
    static int answersToUnlockLevel2 = 100;
    static int answersToUnlockLevel3 = 100;
    static int answersToUnlockLevel4 = 100;
    static int answersToUnlockLevel5 = 100;

    // background colours of the card link button, by card index
    static final int[] cardColors = { ColorIds.cardColor0, ColorIds.cardColor1, ColorIds.cardColor2, ColorIds.cardColor3,
            ColorIds.cardColor0, ColorIds.cardColor5, ColorIds.cardColor6, ColorIds.cardColor7,
            ColorIds.cardColor8, ColorIds.cardColor9, ColorIds.cardColor10, ColorIds.cardColor0, ColorIds.cardColor9
    };

    Context context;
    public ColorPalette() {
    }
    public ColorPalette(Context context) {
        this.context = context;
    }

}
