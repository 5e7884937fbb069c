/*
 * Re-declares both okhttp3 callback methods as abstract, so every subclass must supply both
 * failure and response handling.
 */
package com.cytatec.youfu.module.engine;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback implements okhttp3.Callback{

    @Override
    public abstract void onFailure(Call call, IOException e);

    @Override
    public abstract void onResponse(Call call, Response response) throws IOException;

}
