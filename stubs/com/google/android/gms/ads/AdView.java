/*
 * Stand-in for Google Mobile Ads' banner view (an ad service, not rebuilt here): it reaches no ad
 * server and shows a plain labelled strip where the banner would be.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call adds another label, so repeated loads stack strips; the real view keeps a single
     * ad in its place.
     */
    public void loadAd(AdRequest request) {
        TextView label = new TextView(getContext());
        label.setText("Ad banner (stand-in)");
        label.setGravity(Gravity.CENTER);
        label.setBackgroundColor(Color.LTGRAY);
        label.setMinHeight((int) (50 * getResources().getDisplayMetrics().density));
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void destroy() {
    }
}
