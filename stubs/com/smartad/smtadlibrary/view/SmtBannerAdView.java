package com.smartad.smtadlibrary.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/** Stand-in for the ad library's banner, which can't be had here: a plain placeholder. */
public class SmtBannerAdView extends TextView {
    public SmtBannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd() {
        setText("Ad");
        setBackgroundColor(Color.LTGRAY);
    }
}
