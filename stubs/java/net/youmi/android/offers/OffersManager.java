// Stand-in for the youmi offers SDK's OffersManager (the SDK is served by no registry): the offers
// wall is a plain dialog, and it grants no points.
package net.youmi.android.offers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public class OffersManager {

    private static OffersManager instance;

    public static synchronized OffersManager getInstance(final Context context) {
        if (instance == null)
            instance = new OffersManager();
        return instance;
    }

    public void onAppLaunch() {
    }

    public void onAppExit() {
    }

    public void showOffersWallDialog(final Activity activity) {
        new AlertDialog.Builder(activity).setTitle("Offers wall (stand-in)")
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
