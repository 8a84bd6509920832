/*
 * Empty marker class whose instances carry no data.
 */
package com.mideren.mideren.bootstrap.core;

public class StopTimerEvent {
    public StopTimerEvent() {
    }
}
