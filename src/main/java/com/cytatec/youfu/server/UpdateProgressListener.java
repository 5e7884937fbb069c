/*
 * Callback set for an update's start, numeric progress, success or error.
 */
package com.cytatec.youfu.server;

public interface UpdateProgressListener {
    void start();
    void update(int progress);
    void success();
    void error();
}
