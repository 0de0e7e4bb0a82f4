// Stand-in for Google Mobile Ads' NativeExpressAdView: a plain View that loads only while
// AdRequest.fillForTest is set.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeExpressAdView extends View {
    private final VideoController videoController = new VideoController();
    private AdListener adListener;

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoOptions(VideoOptions videoOptions) {
    }

    public VideoController getVideoController() {
        return videoController;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Unlike the real view, no request is sent: onAdLoaded fires at once, only when fillForTest is
     * set.
     */
    public void loadAd(AdRequest request) {
        if (AdRequest.fillForTest) {
            adListener.onAdLoaded();
        }
    }
}
