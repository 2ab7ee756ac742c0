/*
 * Adds key/value entries to a JSON file at the root of the external storage while logging is on,
 * and formats a one-line device description. put reads the whole file, parses it as one JSON
 * object, adds the entry and writes the file back; being synchronized keeps two calls from
 * interleaving that read-modify-write.
 */
package com.baidu.platform.util;

import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The debug record of the start-up: while debug logging is on (a /logcontroller.json file on the
 * external storage), each entry is written into /config_baidu.json there.
 */
public final class MessageUtils {

    private MessageUtils() {
    }

    public static boolean isEnabled() {
        return DisplayConfig.logEnabled;
    }

    /**
     * A repeated key overwrites the earlier value, because JSONObject.put replaces an existing
     * key; nothing is kept as history.
     */
    public static synchronized void put(String key, String value) {
        if (!isEnabled()) {
            return;
        }
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/config_baidu.json");
        try {
            JSONObject json = new JSONObject();
            if (file.exists()) {
                // The file length is cast to int, so the whole file is read into one buffer; the
                // loop stops once the buffer is full or the stream ends early.
                byte[] data = new byte[(int) file.length()];
                FileInputStream in = new FileInputStream(file);
                try {
                    int read = 0;
                    while (read < data.length) {
                        int n = in.read(data, read, data.length - read);
                        if (n < 0) {
                            break;
                        }
                        read += n;
                    }
                } finally {
                    in.close();
                }
                String text = new String(data, StandardCharsets.UTF_8).trim();
                // An empty or whitespace-only file starts a fresh object instead of failing to
                // parse.
                if (text.length() > 0) {
                    json = new JSONObject(text);
                }
            }
            json.put(key, value);
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(json.toString().getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
        } catch (IOException | JSONException e) {
            // If the old content does not parse as a JSON object, the exception is thrown before
            // anything is written, so the file stays as it was and the entry is lost.
            e.printStackTrace();
        }
    }

    /** Android release, API level and device model. */
    public static String getRuntimeInfo() {
        // Gives text of the form "Android <release> (API <level>), <manufacturer> <model>".
        return "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + "), " + Build.MANUFACTURER + " " + Build.MODEL;
    }
}
