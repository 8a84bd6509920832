// Stand-in for the youmi ad SDK's AdManager (the SDK is served by no registry): the update check
// answers "no update".
package net.youmi.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.youmi.android.dev.CheckAppUpdateCallBack;

public class AdManager {

    private static AdManager instance;

    public static synchronized AdManager getInstance(final Context context) {
        if (instance == null)
            instance = new AdManager();
        return instance;
    }

    /**
     * Answers the callback on the main thread with null: no newer version is known.
     */
    public void asyncCheckAppUpdate(final CheckAppUpdateCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onCheckAppUpdateFinish(null);
            }
        });
    }
}
