/*
 * Carries a single integer state, fixed at construction and read back through getState.
 */
package com.mideren.mideren.bootstrap.core;

public class ProgressBarEvent {
    int state;

    public ProgressBarEvent(int s) {
        state = s;
    }

    public int getState() {
        return state;
    }
}
