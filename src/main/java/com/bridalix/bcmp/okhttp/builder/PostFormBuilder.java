/*
 * Collects a POST request's url, tag, headers, params and files, and chooses the body at build
 * time: a url-encoded form while no file has been added, a multipart form once one has. Params and
 * headers live in fields of the base builder, while files are kept here in their own list.
 */
package com.bridalix.bcmp.okhttp.builder;

import com.bridalix.bcmp.okhttp.request.RequestCall;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * POST with the params as form fields (application/x-www-form-urlencoded). Once a file is added
 * the body is multipart/form-data instead: the params as text parts, then each file.
 */
public class PostFormBuilder extends OkHttpRequestBuilder
{
    /**
     * Never null, so build only has to test whether it is empty.
     */
    private List<FileInput> files = new ArrayList<>();

    @Override
    public PostFormBuilder url(String url)
    {
        this.url = url;
        return this;
    }

    @Override
    public PostFormBuilder tag(Object tag)
    {
        this.tag = tag;
        return this;
    }

    /**
     * Replaces the params set so far.
     */
    @Override
    public PostFormBuilder params(Map<String, String> params)
    {
        // The map passed in is kept as is, so a later addParams writes into that same map object.
        this.params = params;
        return this;
    }

    @Override
    public PostFormBuilder addParams(String key, String val)
    {
        if (this.params == null)
        {
            // Made on first use; insertion order is the order the fields are sent in, and a
            // repeated key keeps only its last value.
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return this;
    }

    @Override
    public PostFormBuilder headers(Map<String, String> headers)
    {
        this.headers = headers;
        return this;
    }

    @Override
    public PostFormBuilder addHeader(String key, String val)
    {
        if (this.headers == null)
        {
            headers = new LinkedHashMap<>();
        }
        headers.put(key, val);
        return this;
    }

    /**
     * Adds a file part: name is the form field, filename the name the server sees.
     */
    public PostFormBuilder addFile(String name, String filename, File file)
    {
        // Files go out in the order added, each after all the params.
        files.add(new FileInput(name, filename, file));
        return this;
    }

    @Override
    public RequestCall build()
    {
        RequestBody body;
        if (files.isEmpty())
        {
            FormBody.Builder builder = new FormBody.Builder();
            // With no params and no files this still builds an empty form body, so the request
            // stays a POST.
            if (params != null)
            {
                for (Map.Entry<String, String> param : params.entrySet())
                {
                    builder.add(param.getKey(), param.getValue());
                }
            }
            body = builder.build();
        } else
        {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params != null)
            {
                for (Map.Entry<String, String> param : params.entrySet())
                {
                    builder.addFormDataPart(param.getKey(), param.getValue());
                }
            }
            for (FileInput input : files)
            {
                // The type comes from the filename's extension, e.g. "photo.jpg" gives image/jpeg;
                // a name with an unknown or no extension gets application/octet-stream.
                String type = URLConnection.guessContentTypeFromName(input.filename);
                MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
                builder.addFormDataPart(input.key, input.filename, RequestBody.create(mediaType, input.file));
            }
            body = builder.build();
        }
        return new RequestCall(url, tag, headers, body);
    }

    private static class FileInput
    {
        String key;
        String filename;
        File file;

        FileInput(String name, String filename, File file)
        {
            this.key = name;
            this.filename = filename;
            this.file = file;
        }
    }
}
