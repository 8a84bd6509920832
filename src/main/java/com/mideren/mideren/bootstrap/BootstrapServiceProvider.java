/*
 * Builds BootstrapService objects on demand from the injected key provider and user agent
 * provider. Every call makes a new service, and nothing is cached.
 */
package com.mideren.mideren.bootstrap;

import android.accounts.AccountsException;
import android.app.Activity;

import com.mideren.mideren.bootstrap.authenticator.ApiKeyProvider;
import com.mideren.mideren.bootstrap.core.BootstrapService;
import com.mideren.mideren.bootstrap.core.UserAgentProvider;

import java.io.IOException;

import javax.inject.Inject;

/**
 * Provides BootstrapService instances, with this installation's key or without one.
 */
public class BootstrapServiceProvider {

    @Inject ApiKeyProvider keyProvider;
    @Inject UserAgentProvider userAgentProvider;

    /**
     * A service that sends this installation's key as its Cookie.
     */
    public BootstrapService getService(final Activity activity)
            throws IOException, AccountsException {
        // getAuthKey makes and saves a random key on its first call, so this call also creates the
        // key when none is stored yet.
        return new BootstrapService(keyProvider.getAuthKey(activity), userAgentProvider);
    }

    /**
     * A service that sends no key; works on an instance made outside injection.
     */
    public BootstrapService getServiceWithoutAuth() throws IOException, AccountsException {
        // The cast picks the BootstrapService constructor that takes a String key.
        return new BootstrapService((String) null, userAgentProvider);
    }
}
