/*
 * Empty injectable class that Dagger builds through the annotated constructor.
 */
package com.mideren.mideren.bootstrap.core;

import javax.inject.Inject;

/**
 * Handed to BootstrapService; none of its members is called.
 */
public class UserAgentProvider {

    @Inject
    public UserAgentProvider() {
    }
}
