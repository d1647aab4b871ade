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

    // Rank pages (issue 7): the rank tabs the server lists (empty: the defaults), and the
    // video-call gate: a call goes straight through within videoCallVipHintInterval ms of the
    // last VIP hint shown before a call.
    private final java.util.List<String> remoteList = new java.util.ArrayList<>();
    private long videoCallVipHintTime;
    private final long videoCallVipHintInterval = 24 * 60 * 60 * 1000L;

    public java.util.List<String> remoteList() {
        return remoteList;
    }

    public long getVideoCallVipHintTime() {
        return videoCallVipHintTime;
    }

    public void setVideoCallVipHintTime(long videoCallVipHintTime) {
        this.videoCallVipHintTime = videoCallVipHintTime;
    }

    public long getVideoCallVipHintInterval() {
        return videoCallVipHintInterval;
    }
}
