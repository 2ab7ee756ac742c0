/*
 * Writes and reads JSON objects as UTF-8 files in the app's private storage, and offers a shared
 * executor for running such work off the calling thread. Failures come back as false or null
 * rather than as exceptions.
 */
package com.baidu.platformsdk.account;

import android.content.Context;

import com.baidu.platformsdk.utils.ThreadPoolUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public class JsonFileHelper {
    /**
     * The executor comes from ThreadPoolUtils and is shared by every caller of execute. It is
     * public and can be reassigned.
     */
    public static ExecutorService executor = ThreadPoolUtils.getExecutor();

    public static void execute(Runnable command) {
        // The Future returned by submit is discarded, so an exception thrown by the command is
        // never seen by the caller.
        executor.submit(command);
    }

    public static boolean writeJsonFile(Context context, JSONObject ob, String filename) {
        // A private file replaces any existing content; it is closed however the write ends.
        try (FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE)) {
            fos.write(ob.toString().getBytes("utf-8"));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Copies the whole stream in 128-byte chunks, then decodes it as UTF-8. Any read or parse
     * error gives null, including an empty stream, because an empty string is not a JSON object.
     */
    public static JSONObject parseJsonStream(InputStream is) {
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] buffer = new byte[128];
            while (true) {
                int len = is.read(buffer);
                if (len == -1) {
                    break;
                }
                os.write(buffer, 0, len);
            }
            is.close();
            return new JSONObject(new String(os.toByteArray(), "utf-8"));
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONObject readJsonFile(Context context, String name) {
        try {
            // A missing file makes openFileInput throw, which is caught here and returns null.
            return parseJsonStream(context.openFileInput(name));
        } catch (Exception e) {
            return null;
        }
    }
}
