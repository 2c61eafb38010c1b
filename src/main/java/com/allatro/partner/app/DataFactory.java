/*
 * Converts JSON strings into objects and lists with Gson, creating a new Gson instance for each
 * call.
 */
package com.allatro.partner.app;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataFactory {

    public static Object getInstanceByJson(Class<?> clazz, String jsonString) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, clazz);
    }

    /**
     * json字符串转成list
     */
    public static <T> List<T> jsonToList(String json, Class<T[]> cls) {
        Gson gson = new Gson();
        T[] array = gson.fromJson(json, cls);
        // Arrays.asList returns a fixed-size list backed by the parsed array, so add or remove
        // throws UnsupportedOperationException.
        return Arrays.asList(array);
    }

    /**
     * json字符串转成list中有map的
     */
    public static <T> ArrayList<T> jsonToArrayList(String json, Class<T> cls) {
        Gson gson = new Gson();
        ArrayList<T> list = new ArrayList<>();
        // Parsing into JsonObject first avoids losing T to erasure; each element is then converted
        // to cls on its own, giving a resizable ArrayList.
        Type type = new TypeToken<ArrayList<JsonObject>>() {
        }.getType();
        ArrayList<JsonObject> jsonObjects = gson.fromJson(json, type);
        for (JsonObject jsonObject : jsonObjects) {
            list.add(gson.fromJson(jsonObject, cls));
        }
        return list;
    }
}
