package com.bridalix.bcmp.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

/**
 * Gson parsing of server data into the @Expose-annotated beans. Malformed text throws
 * JsonSyntaxException, and so does text that holds no JSON value (empty, or the literal null).
 */
public class JsonUtils {

    private static final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return fromJson(json, TypeToken.get(classOfT));
    }

    /**
     * For generic types, e.g. new TypeToken&lt;List&lt;AddressBean&gt;&gt;() {}.
     */
    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        T result = gson.fromJson(json, typeToken);
        if (result == null) {
            throw new JsonSyntaxException("no JSON value in: " + json);
        }
        return result;
    }
}
