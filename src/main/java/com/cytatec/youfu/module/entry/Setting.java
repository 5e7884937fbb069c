package com.cytatec.youfu.module.entry;

import java.io.Serializable;

/**
 * The app's own settings, kept on the device (SharedPrefManager.saveSettingToLocal), hence
 * Serializable.
 */
public class Setting implements Serializable {
    /** The order-taking switch: push messages wanted. On until the user turns it off. */
    private boolean pussMeg = true;

    public boolean isPussMeg() {
        return pussMeg;
    }

    public void setPussMeg(boolean pussMeg) {
        this.pussMeg = pussMeg;
    }
}
