package com.bridalix.bcmp.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * What RequestCall.execute reports to. parseNetworkResponse runs off the main thread and turns
 * the response into T; onResponse (with that T) or onError then runs on the main thread.
 */
public abstract class Callback<T>
{
    /**
     * Anything it throws is handed to onError.
     */
    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);
}
