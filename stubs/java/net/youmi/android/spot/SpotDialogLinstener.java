// Stand-in for the youmi spot ad SDK's listener (the SDK is served by no registry).
package net.youmi.android.spot;

public interface SpotDialogLinstener {
    void onShowSuccess();

    void onShowFailed();

    void onClicked();
}
