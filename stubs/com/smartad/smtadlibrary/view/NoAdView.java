package com.smartad.smtadlibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Stand-in for the ad library's no-ad view, which can't be had here: it always answers unpaid. */
public class NoAdView extends TextView {
    public NoAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refresh() {
        setText("Remove ads");
    }
}
