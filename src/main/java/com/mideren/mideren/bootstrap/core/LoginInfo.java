/*
 * Login response data with public fields, plus getters that supply built-in defaults. The three
 * point getters treat 0 as unset and fall back to fixed numbers. The text getters fall back to
 * built-in Chinese text when a field is null or empty. getRewardPoint and getRewardMsg build the
 * daily login reward from the streak length and those point settings.
 */
package com.mideren.mideren.bootstrap.core;

import java.io.Serializable;

public class LoginInfo implements Serializable {
    public int code; // status code
    public String msg;
    public int continue_days;
    public int already_rewarded;
    public int BASE_AWARD_POINT;
    public int ADDITIONAL_POINT;
    public int MAX_ADDITIONAL;
    public String SHARE_WORDING_EPISODE;
    public String SHARE_WORDING_ALBUM;
    public int SHARE_AWARD;
    public int SHARE_INTER;
    public int HIDE_VIDEO_AD;
    public int HIDE_SCORE_WALL;
    public int NO_AD_DURATION;

    public int DOWNLOAD_COST;
    public int DOWNLOAD_COST_MOBILE7;

    public String ABOUT_WORDING;

    public int SCORE_WALL_TYPE;
    public int PLAY_M3U8;
    public int USE_WEB_VIEW;
    public int HIDE_DOWNLOAD;

    public int getScoreWallType() {
        return SCORE_WALL_TYPE;
    }

    public int getUseWebView() {
        return USE_WEB_VIEW;
    }

    public int getHideDownload() {
        return HIDE_DOWNLOAD;
    }

    public int getPlayM3U8() {
        return PLAY_M3U8;
    }

    /**
     * Falls back to a built-in Chinese help text about earning and spending points, sharing and
     * ads whenever ABOUT_WORDING is null or empty.
     */
    public String getAboutWording() {
        if (ABOUT_WORDING == null || ABOUT_WORDING.length() == 0) {
            return "关于积分：\n" +
                    "积分获取方式：\n" +
                    "1.每日登录奖励。\n" +
                    "每次登录奖励40分，连续登录每次累加10分，最多累加4天\n" +
                    "2.分享到社交网络。\n" +
                    "目前包括(新浪微博，腾讯微博，QQ空间，微信，手机QQ，人人网，开心网)，每次分享获得20分,每次间隔2小时\n" +
                    "3.完成广告任务。点击积分可以看到任务列表\n" +
                    "积分可以用来离线视频，每个视频需要20积分\n\n" +

                    "关于分享：\n" +
                    "Bungeer分享出去的视频，朋友们直接点击就能观看，遇到好东西记得分享喔\n\n" +

                    "关于广告：\n" +
                    "刚进入播放界面出现的广告，可以立马关掉，无需等待，如果点击，则6小时不会再出现任何广告。\n\n" +

                    "Bungeer希望成为您最喜欢的视频应用，请多多支持哦\n\n\n";
        }
        return ABOUT_WORDING;
    }

    public String getShareWordingAlbum() {
        if (SHARE_WORDING_ALBUM == null || SHARE_WORDING_ALBUM.length() == 0) {
            // The default is a format template with two %s slots, so callers must pass two
            // arguments to String.format.
            return "我正在看 《%s》, %s";
        }
        return SHARE_WORDING_ALBUM;
    }

    public String getShareWordingEpisode() {
        if (SHARE_WORDING_EPISODE == null || SHARE_WORDING_EPISODE.length() == 0) {
            // Uses the same two-slot default template as the album wording.
            return "我正在看 《%s》, %s";
        }
        return SHARE_WORDING_EPISODE;
    }

    public int getShareAward() {
        return SHARE_AWARD;
    }

    public int getShareInter() {
        return SHARE_INTER;
    }

    public int getHideVideoAd() {
        return HIDE_VIDEO_AD;
    }

    public int getHideScoreWall() {
        return HIDE_SCORE_WALL;
    }

    public int getBaseAwardPoint() {
        // Zero counts as unset, so a real value of 0 can never be returned; the getter gives 40
        // instead.
        if (BASE_AWARD_POINT == 0) return 40;
        return BASE_AWARD_POINT;
    }

    public int getAdditionalPoint() {
        if (ADDITIONAL_POINT == 0) return 10;
        return ADDITIONAL_POINT;
    }

    public int getMaxAdditional() {
        if (MAX_ADDITIONAL == 0) return 4;
        return MAX_ADDITIONAL;
    }

    public int getDownloadCost() {
        return DOWNLOAD_COST;
    }
    public int getNoAdDuration() {
        return NO_AD_DURATION;
    }

    public int getRewardPoint() {
        // Caps the streak at getMaxAdditional() but sets no lower bound. With defaults and
        // continue_days 6, the cap gives 4 and the reward is 40 + 10*4 = 80. With continue_days 2,
        // the reward is 40 + 20 = 60.
        int continueDays = continue_days > getMaxAdditional() ? getMaxAdditional() : continue_days;
        return getBaseAwardPoint() + getAdditionalPoint() * continueDays;
    }

    public String getRewardMsg() {
        // Shows the uncapped continue_days next to the capped reward, so a 6-day streak reads as 6
        // days and 80 points.
        String msg = String.format("连续登录%d天, 获取%d积分", continue_days, getRewardPoint());
        return msg;
    }

    @Override
    public String toString() {
        // Prints only the status code, message, streak and rewarded flag; the configuration fields
        // are left out.
        return "LoginInfo: " + code + " " + msg + " " + continue_days + " " + already_rewarded;
    }

}
