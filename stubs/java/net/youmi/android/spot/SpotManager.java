// Stand-in for the youmi spot ad SDK's SpotManager (the SDK is served by no registry): the spot ad
// is a plain dialog; showing it reports onShowSuccess, tapping its button reports onClicked.
package net.youmi.android.spot;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class SpotManager {

    private static SpotManager instance;

    public static synchronized SpotManager getInstance(final Context context) {
        if (instance == null)
            instance = new SpotManager();
        return instance;
    }

    public void loadSpotAds() {
    }

    public void showSpotAds(final Activity activity, final SpotDialogLinstener listener) {
        new AlertDialog.Builder(activity).setTitle("Ad (stand-in)")
                .setPositiveButton("Open", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        listener.onClicked();
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
        listener.onShowSuccess();
    }
}
