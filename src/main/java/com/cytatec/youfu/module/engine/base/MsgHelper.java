/*
 * Contract for sending Android Message objects, either empty by type or prebuilt.
 */
package com.cytatec.youfu.module.engine.base;

import android.os.Message;

public interface MsgHelper {
    void sendEmpteyMsg(int msgType);

    void sendMsg(Message message);
}
