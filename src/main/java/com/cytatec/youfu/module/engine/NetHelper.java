/*
 * Abstract handler that mirrors okhttp's failure/response pair and adds an optional progress hook,
 * onLoadding, which does nothing unless a subclass overrides it.
 */
package com.cytatec.youfu.module.engine;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public abstract class NetHelper {

    public abstract void onFailure(Call call, IOException e);

    public abstract void onResponse(Call call, Response response) throws IOException;
    public void onLoadding(long totalBytesCount, long alreadyWritenBytesCount,
                           boolean isSuccess) {

    }
}
