// Stand-in for the SAF library (cn.salesuite.saf), written from this project's callers.
package cn.salesuite.saf.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

/**
 * One SharedPreferences file; objects are stored as Base64 text of their Java serialization, so
 * what is put must be Serializable.
 */
public class BasePrefs {

    private static final String TAG = "BasePrefs";

    private final SharedPreferences prefs;

    public BasePrefs(Context context, String prefsName) {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public void putObject(String key, Object value) {
        if (value == null) {
            remove(key);
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            prefs.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).commit();
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot store " + value.getClass().getName() + " under " + key, e);
        }
    }

    /**
     * The stored object, or null when nothing (or nothing readable) is stored under key.
     */
    public Object getObject(String key) {
        String text = prefs.getString(key, null);
        if (text == null) {
            return null;
        }
        final ClassLoader loader = getClass().getClassLoader();
        try {
            InputStream in = new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP));
            ObjectInputStream objects = new ObjectInputStream(in) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    try {
                        return Class.forName(desc.getName(), false, loader);
                    } catch (ClassNotFoundException e) {
                        return super.resolveClass(desc);
                    }
                }
            };
            Object value = objects.readObject();
            objects.close();
            return value;
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            Log.w(TAG, "cannot read " + key + ": " + e);
            return null;
        }
    }

    public void remove(String key) {
        prefs.edit().remove(key).commit();
    }
}
