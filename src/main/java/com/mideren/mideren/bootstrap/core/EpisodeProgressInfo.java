/*
 * Serializable holder for two protected strings, progress and ts, which toString joins with no
 * separator between them.
 */
package com.mideren.mideren.bootstrap.core;

import java.io.Serializable;

public class EpisodeProgressInfo implements Serializable {
    private static final long serialVersionUID = -7495897652017488896L;

    protected String progress;
    protected String ts;

    @Override
    public String toString() {
        return progress + ts;
    }
}
