package com.norvefen.longaddition;

import android.content.Context;

import app.quiz.ColorIds;

/**
 * Holds the card button colours shared with BannerAdController.
 */
public class ColorPalette
{
    // cards
    static int baseValueA = 100;
    static int baseValueB = 100;
    static int baseValueC = 100;
    static int baseValueD = 100;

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
