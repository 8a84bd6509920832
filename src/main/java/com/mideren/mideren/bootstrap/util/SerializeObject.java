/*
 * Helpers that turn Serializable objects into Base64 text and back, and that store and read plain
 * text in the app's private files by name. Each method logs the exceptions it catches and returns
 * a fallback instead of throwing them.
 */
package com.mideren.mideren.bootstrap.util;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Java serialization in text form (Base64), and small text settings kept in private files.
 */
public class SerializeObject {

    /**
     * Null when the object can't be serialized.
     */
    public static String objectToString(final Serializable object) {
        try {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            // Closing flushes the object stream's buffered bytes into bytes before they are read.
            out.close();
            // NO_WRAP keeps the text on one line, and stringToObject decodes with the same flag.
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            Ln.d(e, "objectToString");
            return null;
        }
    }

    /**
     * Null when the text is not a serialized object.
     */
    public static Object stringToObject(final String encoded) {
        // Any exception, whether from bad Base64, a broken stream or an unknown class, gives null.
        try {
            final ObjectInputStream in = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(encoded, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                // Closed in finally, so the stream is released whether readObject returns or
                // throws.
                in.close();
            }
        } catch (Exception e) {
            Ln.d(e, "stringToObject");
            return null;
        }
    }

    public static void WriteSettings(final Context context, final String data, final String name) {
        try {
            // MODE_PRIVATE replaces any earlier file of that name, so data becomes the file's
            // whole content.
            final FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
            try {
                // Written as UTF-8, which ReadSettings decodes.
                out.write(data.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Ln.d(e, "WriteSettings " + name);
        }
    }

    /**
     * The saved text, or "" when nothing was saved under the name.
     */
    public static String ReadSettings(final Context context, final String name) {
        try {
            final FileInputStream in = context.openFileInput(name);
            try {
                final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // All chunks are gathered before decoding, so a UTF-8 character split across two
                // 4096-byte reads still decodes whole.
                final byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1)
                    bytes.write(buffer, 0, read);
                return bytes.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (FileNotFoundException e) {
            // A missing file is an expected case and is not logged.
            return "";
        } catch (IOException e) {
            Ln.d(e, "ReadSettings " + name);
            // Other read errors are logged and also give "", so callers can't tell them apart from
            // a missing file.
            return "";
        }
    }
}
