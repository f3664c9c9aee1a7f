/*
 * Stores strings as UTF-8 files, one file per key, in a named subfolder of the app cache
 * directory. Each get call builds a new instance that holds only that folder. Instances made with
 * the same name therefore read and write the same files.
 */
package com.valderel.asthmanageraz.util;

import android.content.Context;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * 字符串缓存：缓存目录 cacheDir/<cacheName>/ 下，每个 key 一个文件（文件名为 key 的 MD5）
 */
public class CacheUtils {
    private static final String DEFAULT_CACHE_NAME = "CacheUtils";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private File mCacheDir;

    private CacheUtils(File cacheDir) {
        mCacheDir = cacheDir;
    }

    public static CacheUtils get(Context context) {
        return get(context, DEFAULT_CACHE_NAME);
    }

    public static CacheUtils get(Context context, String cacheName) {
        return new CacheUtils(new File(context.getCacheDir(), cacheName));
    }

    private File file(String key) {
        return new File(mCacheDir, MD5Utils.getMD5String(key));
    }

    public void put(String key, String value) {
        // A null value removes the entry, so getAsString returns null afterward.
        if (value == null) {
            file(key).delete();
            return;
        }
        // The folder may not exist yet on the first write or after the cache is wiped, and without
        // it the FileOutputStream would fail.
        mCacheDir.mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file(key));
            out.write(value.getBytes(UTF_8));
        } catch (IOException e) {
            // Write errors are only printed, and put returns normally either way.
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * 没有缓存时返回 null
     */
    public String getAsString(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(file));
            // Reads the whole file at once into a buffer sized by its length.
            byte[] data = new byte[(int) file.length()];
            in.readFully(data);
            return new String(data, UTF_8);
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * 清空本缓存目录下的所有缓存
     */
    public void clear() {
        File[] files = mCacheDir.listFiles();
        // listFiles returns null when the folder does not exist, for example before the first put.
        if (files == null) return;
        for (File f : files) {
            f.delete();
        }
    }

    private static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
