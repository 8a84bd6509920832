/*
 * Fieldless marker class; only its type carries meaning for receivers.
 */
package com.mideren.mideren.bootstrap.core;

public class ResumeTimerEvent {
    public ResumeTimerEvent() {
    }
}
