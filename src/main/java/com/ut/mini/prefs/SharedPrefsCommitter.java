/*
 * Saves a SharedPreferences.Editor's pending changes with asynchronous apply() on API level 9 and
 * above and with synchronous commit() below that; after logging, a null editor is ignored.
 */
package com.ut.mini.prefs;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.os.Build;

import com.ut.mini.log.Logger;

public class SharedPrefsCommitter {

    @TargetApi(9)
    private static void applyEditor(SharedPreferences.Editor editor)
    {
        editor.apply();
    }

    public static void fastCommit(SharedPreferences.Editor editor)
    {
        Logger.log(2, "4.3.8 cacheLog [fastCommit]", "");
        if (editor != null) {
            if (Build.VERSION.SDK_INT >= 9) {
                applyEditor(editor);
            }
            else
                editor.commit();
        }
    }
}
