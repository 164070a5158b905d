// Stand-in for the Google Mobile Ads SDK's banner view (no ad network here): a view that layouts
// can hold; loading shows no banner.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Does nothing here; the SDK's AdView loads a banner.
     */
    public void loadAd(AdRequest request) {
    }
}
