// Stand-in for the youmi ad SDK's update info (the SDK is served by no registry).
package net.youmi.android.dev;

public class AppUpdateInfo {

    private int versionCode;
    private String versionName;
    private String updateTips;
    private String url;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUpdateTips() {
        return updateTips;
    }

    public String getUrl() {
        return url;
    }
}
