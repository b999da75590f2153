/*
 * Stand-in for Google Play services' ad view, which no registry serves: a plain slot that a layout
 * can hold. It fetches no ad; loadAd only marks the slot as filled.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
    }

    public void loadAd(AdRequest request) {
        setText("Ad");
    }
}
