/*
 * Covers two helpers in Comm. The bit helpers treat their first argument as a mask, and the point
 * helpers keep the youmi PointsManager balance and the DevInstance score equal. queryPoints raises
 * the lower balance to the higher one and returns it, and spendPoints takes the same amount from
 * both.
 */
package com.mideren.mideren.bootstrap.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import cn.android.vip.feng.devmain.DevInstance;

import com.mideren.mideren.bootstrap.SiteTestCase;

import net.youmi.android.offers.PointsManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CommTest extends SiteTestCase {

    @Test
    public void bitHelpersSetCheckAndClearFlags() {
        // set_bit(1, 0) gives 1, then set_bit(4, 1) gives 5, so the first argument is the mask
        // OR'd in.
        final int status = Comm.set_bit(4, Comm.set_bit(1, 0));
        assertEquals(5, status);
        // check_bit returns the masked bits themselves: 4 for a set bit and 0 for a clear one, not
        // true or false.
        assertEquals(4, Comm.check_bit(4, status));
        assertEquals(0, Comm.check_bit(2, status));
        assertEquals(1, Comm.unset_bit(4, status));
        // Clearing a bit that is not set leaves the value unchanged.
        assertEquals(1, Comm.unset_bit(2, 1));
    }

    @Test
    public void bothPointBalancesFollowTheHigherOne() {
        final Context context = RuntimeEnvironment.getApplication();
        // The two balances start apart, 30 in PointsManager and 50 in DevInstance.
        PointsManager.getInstance(context).awardPoints(30);
        DevInstance.getInstance().addScore(50);
        // queryPoints returns the higher balance, 50, and lifts PointsManager from 30 to 50 to
        // match.
        assertEquals(50, Comm.queryPoints(context));
        assertEquals(50, PointsManager.getInstance(context).queryPoints());

        // Now PointsManager is higher: 50 + 20 = 70. The next query lifts the DevInstance score to
        // 70.
        PointsManager.getInstance(context).awardPoints(20);
        assertEquals(70, Comm.queryPoints(context));
        assertEquals(70, DevInstance.getInstance().getScore());

        // Spending 20 lowers both balances from 70 to 50. The third argument may be null.
        Comm.spendPoints(context, 20, null);
        assertEquals(50, PointsManager.getInstance(context).queryPoints());
        assertEquals(50, DevInstance.getInstance().getScore());
    }
}
