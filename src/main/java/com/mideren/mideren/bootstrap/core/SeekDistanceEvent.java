/*
 * Carries one public integer distance, set by the constructor.
 */
package com.mideren.mideren.bootstrap.core;

public class SeekDistanceEvent {
    public int distance;

    public SeekDistanceEvent(int d) {
        distance = d;
    }
}
