package com.smartad.smtadlibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the ad library's no-ad view, which can't be had here. No purchase is made through
 * it, so refresh() always answers from the unpaid state: the offer to remove ads shows.
 */
public class NoAdView extends TextView {
    public NoAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refresh() {
        setText("Remove ads");
        setVisibility(VISIBLE);
    }
}
