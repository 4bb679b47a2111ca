package com.huawei.bigdata.om.common.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JSON conversion of the OM beans with Gson. Malformed text makes json2Object and json2List throw
 * Gson's JsonSyntaxException.
 */
public final class JsonUtil {
    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    public static String object2Json(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T json2Object(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> List<T> json2List(String json, Class<T> clazz) {
        return GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }

    /**
     * Turns a value kept as a JSON string literal ("...") back into its plain text; any other
     * value, and null, comes back unchanged.
     */
    public static String transferString(String value) {
        if (value == null || value.length() < 2 || !value.startsWith("\"") || !value.endsWith("\"")) {
            return value;
        }
        try {
            JsonElement element = JsonParser.parseString(value);
            return element.isJsonPrimitive() ? element.getAsString() : value;
        } catch (RuntimeException e) {
            return value;
        }
    }
}
