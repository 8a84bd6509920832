package com.mideren.mideren.bootstrap;

import android.app.DownloadManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric numbers downloads from 0 and leaves a new one's status at 0; Android numbers them
 * from 1 (the app takes 0 for "no download") and reports a new one pending until it runs.
 */
@Implements(DownloadManager.class)
public class PendingDownloadShadow extends ShadowDownloadManager {

    @Implementation
    @Override
    protected long enqueue(final DownloadManager.Request request) {
        if (ReflectionHelpers.<Long>getStaticField(ShadowDownloadManager.class, "queueCounter") < 0)
            ReflectionHelpers.setStaticField(ShadowDownloadManager.class, "queueCounter", 0L);
        final long id = super.enqueue(request);
        Shadow.<ShadowRequest>extract(request).setStatus(DownloadManager.STATUS_PENDING);
        return id;
    }
}
