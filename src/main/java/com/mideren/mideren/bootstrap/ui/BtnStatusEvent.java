/*
 * Empty class with no fields or methods, so an instance carries only its type.
 */
package com.mideren.mideren.bootstrap.ui;

public class BtnStatusEvent {
}
