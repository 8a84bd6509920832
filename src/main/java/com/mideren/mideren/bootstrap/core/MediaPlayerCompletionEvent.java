/*
 * Empty marker class with no fields; receivers can tell it apart only by its type.
 */
package com.mideren.mideren.bootstrap.core;

public class MediaPlayerCompletionEvent {
    public MediaPlayerCompletionEvent() {
    }
}
