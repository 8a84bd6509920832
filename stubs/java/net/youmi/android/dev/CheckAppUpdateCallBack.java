// Stand-in for the youmi ad SDK's update callback (the SDK is served by no registry).
package net.youmi.android.dev;

public interface CheckAppUpdateCallBack {
    void onCheckAppUpdateFinish(AppUpdateInfo appUpdateInfo);
}
