/*
 * Declares no members; an instance conveys nothing beyond its type.
 */
package com.mideren.mideren.bootstrap.ui;

public class LogoutEvent {
}
