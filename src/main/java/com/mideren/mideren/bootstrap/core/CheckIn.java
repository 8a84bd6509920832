/*
 * Plain holder whose getName returns null until name is set from this package or a subclass.
 */
package com.mideren.mideren.bootstrap.core;

/**
 * A check-in, as CheckInsListAdapter shows it.
 */
public class CheckIn {

    protected String name;

    public String getName() {
        return name;
    }
}
