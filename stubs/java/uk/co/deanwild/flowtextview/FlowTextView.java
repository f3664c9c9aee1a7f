// Stand-in for FlowTextView (uk.co.deanwild.flowtextview, not served by any registry here): shows
// the text the app sets, in the colour and pixel size it sets.
package uk.co.deanwild.flowtextview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A plain TextView, so text does not flow around child views as in the real FlowTextView, which is
 * a RelativeLayout.
 */
public class FlowTextView extends TextView {
    public FlowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 字号，单位为像素
     */
    public void setTextSize(int textSizePx) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
    }
}
