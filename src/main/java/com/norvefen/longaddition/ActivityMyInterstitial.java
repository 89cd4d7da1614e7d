/*
 * Sets the layout in onCreate and wires the close button to finish, so the card stays until that
 * tap and then the activity that started it shows again; it keeps no state.
 */
package com.norvefen.longaddition;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.quiz.ViewIds;

/**
 * InterstitialAdController's fallback: a full-screen house card that the close button ends.
 */
public class ActivityMyInterstitial extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_interstitial);

        findViewById(ViewIds.closeButton).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }
}
