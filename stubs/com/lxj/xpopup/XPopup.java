// Stand-in for XPopup's builder (com.lxj.xpopup, not served); written from the project's calls.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

public class XPopup {

    public static class Builder {

        private boolean hasShadowBg = true;
        private boolean autoDismiss = true;

        public Builder(Context context) {
        }

        /** Dims the screen behind the popup. */
        public Builder hasShadowBg(boolean hasShadowBg) {
            this.hasShadowBg = hasShadowBg;
            return this;
        }

        /** With true a touch outside the popup closes it; with false only its own dismiss() or back does. */
        public Builder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popup) {
            popup.setOptions(hasShadowBg, autoDismiss);
            return popup;
        }
    }
}
