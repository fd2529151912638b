package com.cylavia.core.utils.storage;

import com.cylavia.core.app.Core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Disk cache of strings and Serializable objects, one file per key under the app's cache folder.
 */
public final class CacheUtils {
    private final File mDir;

    private CacheUtils(File dir) {
        mDir = dir;
        mDir.mkdirs();
    }

    public static CacheUtils get() {
        return new CacheUtils(new File(Core.getApplicationContext().getCacheDir(), "CacheUtils"));
    }

    private File file(String key) {
        return new File(mDir, String.valueOf(key.hashCode()));
    }

    public void put(String key, Serializable value) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Object getAsObject(String key) {
        File file = file(key);
        if (!file.exists()) return null;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getAsString(String key) {
        Object value = getAsObject(key);
        return value instanceof String ? (String) value : null;
    }

    @SuppressWarnings("unchecked")
    public <T> T getAsEntity(String key, Class<T> clazz) {
        Object value = getAsObject(key);
        return clazz.isInstance(value) ? (T) value : null;
    }

    public boolean remove(String key) {
        return file(key).delete();
    }
}
