/*
 * Collects a GET request's url, tag, headers and params through chained setters that each return
 * this; build turns url, tag and headers into a RequestCall with a null body, which RequestCall
 * sends as a GET.
 */
package com.bridalix.bcmp.okhttp.builder;

import com.bridalix.bcmp.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * GET of the url.
 */
public class GetBuilder extends OkHttpRequestBuilder
{
    @Override
    public GetBuilder url(String url)
    {
        this.url = url;
        return this;
    }

    @Override
    public GetBuilder tag(Object tag)
    {
        this.tag = tag;
        return this;
    }

    @Override
    public GetBuilder params(Map<String, String> params)
    {
        this.params = params;
        return this;
    }

    @Override
    public GetBuilder addParams(String key, String val)
    {
        // The map is made on first use; a LinkedHashMap keeps keys in the order added, and a
        // repeated key replaces its value.
        if (this.params == null)
        {
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return this;
    }

    @Override
    public GetBuilder headers(Map<String, String> headers)
    {
        this.headers = headers;
        return this;
    }

    @Override
    public GetBuilder addHeader(String key, String val)
    {
        // Headers follow the same rule, and headers() replaces the whole map.
        if (this.headers == null)
        {
            headers = new LinkedHashMap<>();
        }
        headers.put(key, val);
        return this;
    }

    @Override
    public RequestCall build()
    {
        return new RequestCall(url, tag, headers, null);
    }
}
