/*
 * Overwrites the stored key file, then notifies the caller on the main thread.
 */
package com.mideren.mideren.bootstrap.authenticator;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mideren.mideren.bootstrap.core.Constants;
import com.mideren.mideren.bootstrap.util.SerializeObject;

import javax.inject.Inject;

/**
 * Forgets this installation's key, so the next ApiKeyProvider.getAuthKey makes a new one.
 */
public class LogoutService {

    private final Context context;

    @Inject
    public LogoutService(final Context context) {
        this.context = context;
    }

    public void logout(final Runnable onSuccess) {
        // Writes empty text over the file that ApiKeyProvider loads the key from.
        SerializeObject.WriteSettings(context, "", Constants.API_KEY_PATH);
        // onSuccess runs on the main thread whatever thread calls logout, and only after the write
        // has returned.
        new Handler(Looper.getMainLooper()).post(onSuccess);
    }
}
