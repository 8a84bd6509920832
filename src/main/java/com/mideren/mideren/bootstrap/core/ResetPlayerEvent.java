package com.mideren.mideren.bootstrap.core;

/**
 * Empty event; receiving this type is its entire meaning.
 */
public class ResetPlayerEvent {
    public ResetPlayerEvent() {
    }
}
