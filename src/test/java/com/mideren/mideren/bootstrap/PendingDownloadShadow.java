package com.mideren.mideren.bootstrap;

import android.app.DownloadManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * Robolectric leaves a new download's status at 0; Android reports it pending until it runs.
 */
@Implements(DownloadManager.class)
public class PendingDownloadShadow extends ShadowDownloadManager {

    @Implementation
    @Override
    protected long enqueue(final DownloadManager.Request request) {
        final long id = super.enqueue(request);
        Shadow.<ShadowRequest>extract(request).setStatus(DownloadManager.STATUS_PENDING);
        return id;
    }
}
