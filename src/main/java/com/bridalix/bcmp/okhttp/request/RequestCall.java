package com.bridalix.bcmp.okhttp.request;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bridalix.bcmp.okhttp.OkHttpUtils;
import com.bridalix.bcmp.okhttp.callback.Callback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One request, built by a request builder and sent by execute.
 */
public class RequestCall
{
    private Request request;

    /**
     * A null body makes a GET, any other a POST. When the system property bcmp.server is set
     * (e.g. "http://127.0.0.1:8123"), its scheme, host and port replace the url's; path and query
     * stay.
     */
    public RequestCall(String url, Object tag, Map<String, String> headers, RequestBody body)
    {
        HttpUrl httpUrl = HttpUrl.get(url);
        String server = System.getProperty("bcmp.server");
        if (!TextUtils.isEmpty(server))
        {
            HttpUrl to = HttpUrl.get(server);
            httpUrl = httpUrl.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
        }
        Request.Builder builder = new Request.Builder().url(httpUrl).tag(tag);
        if (headers != null)
        {
            for (Map.Entry<String, String> header : headers.entrySet())
            {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        if (body != null)
        {
            builder.post(body);
        }
        request = builder.build();
    }

    /**
     * Sends the request on OkHttp's own threads, where callback.parseNetworkResponse reads the
     * response. Its result goes to onResponse, and a failed call or a failed parse to onError,
     * both on the main thread.
     */
    public <T> void execute(final Callback<T> callback)
    {
        final Handler delivery = new Handler(Looper.getMainLooper());
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                sendFailResult(delivery, callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response)
            {
                try
                {
                    final T result = callback.parseNetworkResponse(response);
                    delivery.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            callback.onResponse(result);
                        }
                    });
                } catch (Exception e)
                {
                    sendFailResult(delivery, callback, call, e);
                } finally
                {
                    response.close();
                }
            }
        });
    }

    private static void sendFailResult(Handler delivery, final Callback<?> callback, final Call call, final Exception e)
    {
        delivery.post(new Runnable()
        {
            @Override
            public void run()
            {
                callback.onError(call, e);
            }
        });
    }
}
