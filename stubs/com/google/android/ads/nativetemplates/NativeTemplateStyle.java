// Stand-in for the Google native ad templates (an ad service, not rebuilt; not served); written from the
// project's calls.
package com.google.android.ads.nativetemplates;

import android.graphics.drawable.Drawable;

/** How a TemplateView looks: its background. */
public class NativeTemplateStyle {

    final Drawable background;

    private NativeTemplateStyle(Drawable background) {
        this.background = background;
    }

    public static class Builder {

        private Drawable background;

        /** The template's background. */
        public Builder withMainBackgroundColor(Drawable background) {
            this.background = background;
            return this;
        }

        public NativeTemplateStyle build() {
            return new NativeTemplateStyle(background);
        }
    }
}
