// Stand-in for the youmi offers SDK's points listener (the SDK is served by no registry).
package net.youmi.android.offers;

public interface PointsChangeNotify {
    void onPointBalanceChange(int sumPoints);
}
