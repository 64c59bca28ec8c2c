package com.bridalix.bcmp.okhttp;

import com.bridalix.bcmp.base.application.LConfig;
import com.bridalix.bcmp.okhttp.builder.GetBuilder;
import com.bridalix.bcmp.okhttp.builder.PostFormBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Entry of the HTTP layer: OkHttpUtils.post()/get() start a request chain that ends in
 * build().execute(callback). Every request goes through the one client, with LConfig's timeouts.
 */
public class OkHttpUtils
{
    private static final OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
            .connectTimeout(LConfig.REQUEST_TIMEOUT, TimeUnit.MILLISECONDS)
            .readTimeout(LConfig.SO_TIMEOUT, TimeUnit.MILLISECONDS)
            .writeTimeout(LConfig.SO_TIMEOUT, TimeUnit.MILLISECONDS)
            .build();

    public static OkHttpClient getOkHttpClient()
    {
        return mOkHttpClient;
    }

    /**
     * A form POST; with addFile it becomes a multipart POST.
     */
    public static PostFormBuilder post()
    {
        return new PostFormBuilder();
    }

    public static GetBuilder get()
    {
        return new GetBuilder();
    }
}
