/*
 * Stand-in for the kankan wheel library's change listener (not served by any registry);
 * written from this app's callers (MuBiaoActivity implements it).
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
