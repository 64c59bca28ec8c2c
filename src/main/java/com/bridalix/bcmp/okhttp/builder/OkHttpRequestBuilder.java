/*
 * Abstract fluent builder: subclasses fill the shared url, tag, header and parameter fields
 * through chained setters, then build() turns them into a RequestCall. Each setter returns the
 * base type, so chaining a subclass-only method after one needs a cast unless the subclass
 * overrides it with a narrower return type.
 */
package com.bridalix.bcmp.okhttp.builder;

import com.bridalix.bcmp.okhttp.request.RequestCall;

import java.util.Map;

public abstract class OkHttpRequestBuilder
{
    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    protected Map<String, String> params;

    public abstract OkHttpRequestBuilder url(String url);

    public abstract OkHttpRequestBuilder tag(Object tag);

    public abstract OkHttpRequestBuilder params(Map<String, String> params);

    public abstract OkHttpRequestBuilder addParams(String key, String val);

    public abstract OkHttpRequestBuilder headers(Map<String, String> headers);

    public abstract OkHttpRequestBuilder addHeader(String key, String val);

    public abstract RequestCall build();//Builder的终结方法

}
