// Stand-in for the mobile7 offers SDK's DevInstance (the SDK is served by no registry): a second
// point balance starting at 0, and a plain dialog in place of its app list. Its display settings
// have nothing to apply to and are ignored; it grants no points by itself.
package cn.android.vip.feng.devmain;

import android.app.AlertDialog;
import android.content.Context;

import cn.android.vip.feng.devlistener.DevListener;

public class DevInstance {

    private static DevInstance instance;

    private Context context;
    private DevListener listener;
    private int score;

    public static synchronized DevInstance getInstance() {
        if (instance == null)
            instance = new DevInstance();
        return instance;
    }

    public void initialize(final Context context, final String appKey, final String channel) {
        this.context = context;
    }

    public void setDownProgressStyle(final int style) {
    }

    public void setTestMode(final boolean testMode) {
    }

    public void setNotificationIcon(final int resId) {
    }

    public void setOpenIntegralWall(final boolean open) {
    }

    public void setScoreRemind(final boolean remind) {
    }

    public void openFunsByAnyClick(final boolean open) {
    }

    public String getDevVersion() {
        return "stand-in";
    }

    public void setSocreUnit(final String unit) {
    }

    public void setScoreParam(final float param) {
    }

    public void setDefalutScore(final int score) {
    }

    public void setListName(final String name) {
    }

    public synchronized int getScore() {
        return score;
    }

    public synchronized void addScore(final int points) {
        score += points;
    }

    public void loadFuns() {
        new AlertDialog.Builder(context).setTitle("App list (stand-in)")
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public void setOnDevListener(final DevListener listener) {
        this.listener = listener;
    }

    public void finalize(final Context context) {
    }
}
