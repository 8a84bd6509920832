/*
 * Keeps one random key per installation in app storage, loading it through Comm and creating it on
 * first use.
 */
package com.mideren.mideren.bootstrap.authenticator;

import android.app.Activity;

import com.mideren.mideren.bootstrap.core.Constants;
import com.mideren.mideren.bootstrap.util.Comm;

import java.util.UUID;

import javax.inject.Inject;

/**
 * The key this installation sends to the video site. There is no sign-in: the key is made once at
 * random and kept until LogoutService forgets it.
 */
public class ApiKeyProvider {

    @Inject
    public ApiKeyProvider() {
    }

    public String getAuthKey(final Activity activity) {
        String key = (String) Comm.loadObj(activity, Constants.API_KEY_PATH);
        // When nothing can be loaded, a fresh UUID is saved, so later calls return that same
        // value.
        if (key == null) {
            key = UUID.randomUUID().toString();
            Comm.saveObj(activity, key, Constants.API_KEY_PATH);
        }
        return key;
    }
}
