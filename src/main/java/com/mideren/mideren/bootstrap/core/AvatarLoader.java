/*
 * Empty injectable class that Dagger builds through the annotated constructor.
 */
package com.mideren.mideren.bootstrap.core;

import javax.inject.Inject;

/**
 * Injected into the album screens; none of its members is called.
 */
public class AvatarLoader {

    @Inject
    public AvatarLoader() {
    }
}
