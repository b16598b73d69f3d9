/*
 * Caches small named values in a static in-memory map that is backed by one private file per key,
 * written with Java serialization. save updates memory first and then the file. read answers from
 * memory and, on a miss, loads the file once and remembers the result even when it is null. Values
 * that are not Serializable are kept only in memory.
 */
package com.dralelia.control.util;

import android.content.Context;

import com.dralelia.android.application.MyApplication;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 小型对象缓存：按名称存取（如 "cityservice"、"hidecityservice"、"passenger"）。
 * 值留在内存中，并写入应用的私有文件，以后启动时仍可读到。列表按 ArrayList 保存。
 */
public class CacheUtil {

    private static final Map<String, Object> memory = new HashMap<String, Object>();

    public static void save(String key, Object value) {
        // Copying into an ArrayList detaches the stored list from the caller's list and makes it
        // serializable when its items are.
        if (value instanceof List) {
            value = new ArrayList<Object>((List<?>) value);
        }
        synchronized (memory) {
            memory.put(key, value);
        }
        Context context = MyApplication.getInstance();
        if (context == null) {
            return;
        }
        try {
            // Saving null deletes the file, so a later start of the app also reads null.
            if (value == null) {
                context.deleteFile(fileName(key));
            } else if (value instanceof Serializable) {
                ObjectOutputStream out = new ObjectOutputStream(
                        context.openFileOutput(fileName(key), Context.MODE_PRIVATE));
                out.writeObject(value);
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void put(String key, Object value) {
        save(key, value);
    }

    public static void saveList(String key, List<?> list) {
        save(key, list);
    }

    /**
     * The stored value, or null when nothing was saved under the key.
     */
    public static Object read(String key) {
        synchronized (memory) {
            // Uses containsKey rather than get, so a remembered null is returned without opening
            // the file again.
            if (memory.containsKey(key)) {
                return memory.get(key);
            }
        }
        Object value = null;
        Context context = MyApplication.getInstance();
        if (context != null && context.getFileStreamPath(fileName(key)).exists()) {
            try {
                ObjectInputStream in = new ObjectInputStream(context.openFileInput(fileName(key)));
                value = in.readObject();
                in.close();
            } catch (Exception e) {
                // An unreadable or incompatible file reads as null.
                value = null;
            }
        }
        synchronized (memory) {
            memory.put(key, value);
        }
        return value;
    }

    public static Object get(String key) {
        return read(key);
    }

    private static String fileName(String key) {
        return "cache_" + key;
    }
}
