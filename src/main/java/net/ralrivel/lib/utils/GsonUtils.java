/*
 * Wraps one shared Gson instance that turns objects into JSON text and parses JSON back into a
 * given class.
 */
package net.ralrivel.lib.utils;

import com.google.gson.Gson;

/**
 * Json转换
 */
public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
