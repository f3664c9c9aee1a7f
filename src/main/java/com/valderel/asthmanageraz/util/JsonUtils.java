/*
 * Converts between JSON and objects with one shared Gson, created the first time newInstance is
 * called.
 */
package com.valderel.asthmanageraz.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Gson 转换
 */
public class JsonUtils {
    private static JsonUtils mJsonUtils;
    private Gson mGson = new Gson();

    /**
     * Every call after the first returns the same instance.
     */
    public static JsonUtils newInstance(Context context) {
        if (mJsonUtils == null)
            mJsonUtils = new JsonUtils();
        return mJsonUtils;
    }

    /**
     * JSON 解析为 cls 的对象；JSON 无效时返回 null
     */
    public Object getObject(String json, Class<?> cls) {
        try {
            return mGson.fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public String jsonString(Object object) {
        return mGson.toJson(object);
    }
}
