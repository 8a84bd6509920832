package com.mideren.mideren.bootstrap.core;

import java.io.Serializable;

/**
 * A check-in, as CheckInsListAdapter shows it.
 */
public class CheckIn implements Serializable {
    private static final long serialVersionUID = 3546410286426401347L;

    protected String name;

    public String getName() {
        return name;
    }
}
