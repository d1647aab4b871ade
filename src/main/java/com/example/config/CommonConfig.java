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
}
