/*
 * Fieldless marker class; an instance carries nothing beyond its type.
 */
package com.mideren.mideren.bootstrap.core;

public class PauseTimerEvent {
    public PauseTimerEvent() {
    }
}
