// Stand-in for the maker's net library: string cache with a lifetime, kept in the app's cache dir
// (of the context given to AHNetConfigs.regist), or in memory when none was given.
package com.calbedor.net.cache;

import android.content.Context;

import com.calbedor.net.AHNetConfigs;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class AHCache {
    private static final Map<String, String> sMemory = new HashMap<>();

    /** The stored text, or null when absent or past its lifetime. */
    public static synchronized String readCache(String key) {
        String stored;
        File file = file(key);
        try {
            stored = file != null ? (file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null) : sMemory.get(key);
        } catch (Exception e) {
            return null;
        }
        if (stored == null) {
            return null;
        }
        int nl = stored.indexOf('\n');
        long expires = Long.parseLong(stored.substring(0, nl));
        if (expires != 0 && expires < System.currentTimeMillis()) {
            return null;
        }
        return stored.substring(nl + 1);
    }

    /** seconds: lifetime, 0 = no limit. */
    public static synchronized void writeCache(String key, String data, long seconds) {
        String stored = (seconds > 0 ? System.currentTimeMillis() + seconds * 1000 : 0) + "\n" + data;
        File file = file(key);
        if (file == null) {
            sMemory.put(key, stored);
            return;
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(stored.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static File file(String key) {
        Context context = AHNetConfigs.getInstance().getContext();
        if (context == null || context.getCacheDir() == null) {
            return null;
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            return new File(new File(context.getCacheDir(), "ahcache"), String.format("%032x", new BigInteger(1, md5)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
