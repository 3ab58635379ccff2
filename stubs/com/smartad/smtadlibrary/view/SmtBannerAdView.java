package com.smartad.smtadlibrary.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the ad library's banner, which can't be had here: loadAd() shows a plain banner
 * placeholder and asks no network.
 */
public class SmtBannerAdView extends TextView {
    public SmtBannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd() {
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
    }
}
