/*
 * A singleton that reads and writes long values in the private mivivio SharedPreferences file. It
 * fetches the file through MiviVio's context on every call, so MiviVio.init must run first.
 */
package com.mivivio.coocoosp;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivivio.MiviVio;

public class SPDelegate {
    private static final SPDelegate INSTANCE = new SPDelegate();

    public static SPDelegate getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return MiviVio.getContext().getSharedPreferences("mivivio", Context.MODE_PRIVATE);
    }

    public long getLongValue(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public void setLongValue(String key, long value) {
        // apply writes to disk asynchronously, but a read made right after it already sees the new
        // value.
        prefs().edit().putLong(key, value).apply();
    }
}
