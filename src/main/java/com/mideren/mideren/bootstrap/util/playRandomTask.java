/*
 * AsyncTask that fetches an album through BootstrapService on a background thread and hands it to
 * Comm.continuePlay on the main thread.
 */
package com.mideren.mideren.bootstrap.util;

import android.accounts.AccountsException;
import android.content.Context;
import android.os.AsyncTask;

import com.mideren.mideren.bootstrap.BootstrapServiceProvider;
import com.mideren.mideren.bootstrap.core.AlbumInfo;

import java.io.IOException;

/**
 * Asks the site for a random album, then plays it through Comm.continuePlay.
 */
public class playRandomTask extends AsyncTask<PlayRandomOptions, Integer, AlbumInfo> {

    private Context context;

    @Override
    protected AlbumInfo doInBackground(final PlayRandomOptions... params) {
        // The context is kept for onPostExecute, which runs on the main thread after this method
        // returns.
        context = params[0].context;
        try {
            // An empty album id asks the site for a random album.
            return new BootstrapServiceProvider().getServiceWithoutAuth().getAlbumInfo("");
        } catch (IOException | AccountsException e) {
            Ln.d(e, "Random album");
            // On failure, null is what onPostExecute passes on to continuePlay.
            return null;
        }
    }

    @Override
    protected void onPostExecute(final AlbumInfo albumInfo) {
        Comm.continuePlay(context, albumInfo);
    }
}
