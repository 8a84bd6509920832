// Stand-in for the youmi offers SDK's PointsManager (the SDK is served by no registry): one point
// balance for the running app, starting at 0, changed only by the app's own calls.
package net.youmi.android.offers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class PointsManager {

    private static PointsManager instance;
    private static Context owner;

    private int balance;
    private final List<PointsChangeNotify> notifies = new ArrayList<PointsChangeNotify>();

    /**
     * One instance for each application object, so a new app run starts from 0.
     */
    public static synchronized PointsManager getInstance(final Context context) {
        final Context app = context.getApplicationContext();
        if (instance == null || owner != app) {
            instance = new PointsManager();
            owner = app;
        }
        return instance;
    }

    public synchronized int queryPoints() {
        return balance;
    }

    public boolean awardPoints(final int points) {
        if (points < 0)
            return false;
        change(points);
        return true;
    }

    /**
     * False, with the balance unchanged, when the balance is short.
     */
    public boolean spendPoints(final int points) {
        synchronized (this) {
            if (points < 0 || points > balance)
                return false;
        }
        change(-points);
        return true;
    }

    public synchronized void registerNotify(final PointsChangeNotify notify) {
        notifies.add(notify);
    }

    public synchronized void unRegisterNotify(final PointsChangeNotify notify) {
        notifies.remove(notify);
    }

    /**
     * Listeners hear of every change on the main thread; nothing changes for 0.
     */
    private void change(final int delta) {
        if (delta == 0)
            return;
        final int sum;
        final List<PointsChangeNotify> listeners;
        synchronized (this) {
            balance += delta;
            sum = balance;
            listeners = new ArrayList<PointsChangeNotify>(notifies);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (final PointsChangeNotify notify : listeners)
                    notify.onPointBalanceChange(sum);
            }
        });
    }
}
