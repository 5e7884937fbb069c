package com.cytatec.youfu.common.view.pickerview;

/**
 * Told which item a LoopView came to rest on.
 */
public interface LoopListener {
    void onItemSelect(int item);
}
