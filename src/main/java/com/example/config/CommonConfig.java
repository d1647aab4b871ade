package com.example.config;

import com.example.config.model.RoomStatusData;

/**
 * The app's shared settings and state. Callers reach it as {@code CommonConfig.instance},
 * {@code CommonConfig.getInstance()} and {@code CommonConfig.instance()}.
 */
public class CommonConfig {
    public static final CommonConfig instance = new CommonConfig();
    public static final RoomManager roomManager = new RoomManager();

    public static CommonConfig getInstance() {
        return instance;
    }

    public static CommonConfig instance() {
        return instance;
    }

    public RoomStatusData getRoomStatusData() {
        return roomManager.getRoomStatus();
    }

    // Banners (issue 4): the red dots of the little banner's reward-task page and of the recommend
    // banner's page that carries one.
    private boolean rewardTaskDotVisible;
    private boolean showBannerRedDot;

    public boolean isRewardTaskDotVisible() {
        return rewardTaskDotVisible;
    }

    public void setRewardTaskDotVisible(boolean rewardTaskDotVisible) {
        this.rewardTaskDotVisible = rewardTaskDotVisible;
    }

    public boolean isShowBannerRedDot() {
        return showBannerRedDot;
    }

    public void setShowBannerRedDot(boolean showBannerRedDot) {
        this.showBannerRedDot = showBannerRedDot;
    }
}
