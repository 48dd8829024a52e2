/*
 * Adds only setTextCic, which passes the text straight to setText; both constructors just defer to
 * the parent.
 */
package apps.dual.multi.accounts.cic_widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Small text badge on an app icon, such as "VIP" or the number of the space.
 */
public class CicLabelView extends AppCompatTextView {

    public CicLabelView(Context context) {
        super(context);
    }

    public CicLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextCic(String text) {
        setText(text);
    }
}
