/*
 * Robolectric shadow for DownloadManager that changes two behaviours: enqueue numbers downloads
 * from 1 and marks each new request pending, and query returns a cursor whose getInt works for
 * every numeric column.
 */
package com.mideren.mideren.bootstrap;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.CursorWrapper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric numbers downloads from 0 and leaves a new one's status at 0; Android numbers them
 * from 1 (the app takes 0 for "no download") and reports a new one pending until it runs. Its
 * query cursor answers getInt only for the status; Android's reads any numeric column that way.
 */
@Implements(DownloadManager.class)
public class PendingDownloadShadow extends ShadowDownloadManager {

    @Implementation
    @Override
    protected long enqueue(final DownloadManager.Request request) {
        // queueCounter is a static field of the parent shadow, read and set by reflection. Only a
        // negative value, seen before anything is enqueued, is raised to 0; afterwards the ids
        // keep counting up from there.
        if (ReflectionHelpers.<Long>getStaticField(ShadowDownloadManager.class, "queueCounter") < 0)
            ReflectionHelpers.setStaticField(ShadowDownloadManager.class, "queueCounter", 0L);
        final long id = super.enqueue(request);
        // Set after super.enqueue has recorded the request, replacing the status 0 it was left
        // with.
        Shadow.<ShadowRequest>extract(request).setStatus(DownloadManager.STATUS_PENDING);
        return id;
    }

    @Implementation
    @Override
    protected Cursor query(final DownloadManager.Query query) {
        return new CursorWrapper(super.query(query)) {
            @Override
            public int getInt(final int column) {
                // Example: getInt on a size column reads it with getLong and narrows it to int,
                // while the status column keeps the parent cursor's own getInt.
                return column == getColumnIndex(DownloadManager.COLUMN_STATUS) ? super.getInt(column)
                        : (int) getLong(column);
            }
        };
    }
}
