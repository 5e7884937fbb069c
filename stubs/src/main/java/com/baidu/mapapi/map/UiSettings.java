// Stand-in for the Baidu map SDK's UiSettings: the gesture switches of a map (kept, nothing is drawn).
package com.baidu.mapapi.map;

public class UiSettings {
    boolean overlookingGesturesEnabled = true;
    boolean rotateGesturesEnabled = true;

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlookingGesturesEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }
}
