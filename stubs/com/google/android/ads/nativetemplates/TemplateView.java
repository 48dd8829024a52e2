// Stand-in for the Google native ad templates (an ad service, not rebuilt; not served); written from the
// project's calls.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/** Shows a native ad as a plain "Ad" label; a click on it is the ad's click. */
public class TemplateView extends FrameLayout {

    private final TextView label;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        label.setText("Ad");
        label.setGravity(Gravity.CENTER);
        label.setVisibility(GONE);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setStyles(NativeTemplateStyle styles) {
        if (styles.background != null) {
            setBackground(styles.background);
        }
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
        label.setVisibility(VISIBLE);
        setOnClickListener(v -> nativeAd.recordClick());
    }
}
