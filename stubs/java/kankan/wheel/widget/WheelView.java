/*
 * Stand-in for the kankan wheel library's wheel view (not served by any registry). No caller uses
 * a member of it; it is the app's own working wheel (com.raltazo.iweight.wheel.WheelView) under
 * the library's name, so a layout may still place it.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;

public class WheelView extends com.raltazo.iweight.wheel.WheelView {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
