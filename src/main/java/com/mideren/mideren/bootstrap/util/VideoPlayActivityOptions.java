/*
 * Serializable flag holder, so it can travel as an Intent extra.
 */
package com.mideren.mideren.bootstrap.util;

import java.io.Serializable;

/**
 * Options handed to VideoPlayActivity with its intent.
 */
public class VideoPlayActivityOptions implements Serializable {
    public boolean hasShowListMenu;
}
