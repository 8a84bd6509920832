/*
 * Checks LoginInfo's login reward. A 2-day run gives 60 points and a 6-day run gives 80. After the
 * base, step and cap fields are changed to 10, 5 and 7, the same 6-day run gives 40, so the reward
 * is read from the instance's fields when it is asked for.
 */
package com.mideren.mideren.bootstrap.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LoginInfoTest {

    @Test
    public void rewardGrowsWithTheLoginRunUpToItsCap() {
        final LoginInfo info = new LoginInfo();
        info.continue_days = 2;
        assertEquals(60, info.getRewardPoint());
        info.continue_days = 6;
        assertEquals(80, info.getRewardPoint());
        assertEquals("连续登录6天, 获取80积分", info.getRewardMsg());

        info.BASE_AWARD_POINT = 10;
        info.ADDITIONAL_POINT = 5;
        info.MAX_ADDITIONAL = 7;
        assertEquals(40, info.getRewardPoint());
    }
}
