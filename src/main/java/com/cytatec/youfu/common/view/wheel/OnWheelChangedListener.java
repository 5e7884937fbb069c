package com.cytatec.youfu.common.view.wheel;

/**
 * Told each time a wheel's current item changes while it is turned.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
