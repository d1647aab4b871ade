package com.example.config;

import com.example.config.model.RoomStatusData;

/**
 * The app's shared settings and state. Callers reach it as {@code CommonConfig.instance},
 * {@code CommonConfig.getInstance()} and {@code CommonConfig.instance()}.
 */
public class CommonConfig {
    /**
     * Created eagerly and shared by all three accessors. Its state lives in memory only and is
     * lost when the process ends.
     */
    public static final CommonConfig instance = new CommonConfig();
    /**
     * Static, so every reference to CommonConfig sees the same room status.
     */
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

    // Banners: the red dots of the little banner's reward-task page and of the recommend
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

    // Rank pages: the rank tabs the server lists (empty: the defaults), and the
    // video-call gate: a call goes straight through within videoCallVipHintInterval ms of the
    // last VIP hint shown before a call.
    private final java.util.List<String> remoteList = new java.util.ArrayList<>();
    private long videoCallVipHintTime;
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, i.e. one day. It is final and has no setter.
     */
    private final long videoCallVipHintInterval = 24 * 60 * 60 * 1000L;

    /**
     * Final and returned directly, so callers edit this same list. It starts empty.
     */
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

    // ---- Coin purchase popup (BuyEasyCoinsPopupNew) ----
    private long buyPopShowTime;
    private String buySource;
    private String buyPopMsg;
    private boolean buyPopShowing;
    private long continuePayShowTime;
    /**
     * One day in ms, the same figure as the video-call interval, but this one has a setter.
     */
    private long continuePayInterval = 24 * 60 * 60 * 1000L;
    private String paySourceChannel;
    private boolean showBuyLabel = true;
    private int coins;
    /**
     * Keyed by action type. An action that was never priced has no entry.
     */
    private final java.util.Map<String, Integer> coinsPrices = new java.util.HashMap<>();
    private boolean canClaimFreeCard;
    /**
     * Boxed, so null means no next time is known.
     */
    private Long freeCardNextTime;
    private int freeCallProgress;
    /**
     * With a threshold of 1, a progress of 1 reaches it.
     */
    private int freeCallThreshold = 1;
    private int buyPopCloseLimit = 3;
    /**
     * In seconds, not ms: 24 × 60 × 60 = 86,400, i.e. one day.
     */
    private long chatProductsInterval = 24 * 60 * 60L;
    private com.example.config.model.ChatProducts chatProducts;

    /** When (ms) the coin popup was shown; 0 once it has closed. */
    public long getBuyPopShowTime() { return buyPopShowTime; }
    public void setBuyPopShowTime(long time) { buyPopShowTime = time; }
    /** The page that opened the last buy popup, as "B-" plus its address. */
    public String getBuySource() { return buySource; }
    public void setBuySource(String source) { buySource = source; }
    /** The message the last buy popup showed. */
    public String getBuyPopMsg() { return buyPopMsg; }
    public void setBuyPopMsg(String message) { buyPopMsg = message; }
    public boolean getBuyPopShowing() { return buyPopShowing; }
    public void setBuyPopShowing(boolean showing) { buyPopShowing = showing; }
    /** When (ms) the continue-pay prompt last showed, and how long (ms) before it may show again. */
    public long getContinuePayShowTime() { return continuePayShowTime; }
    public void setContinuePayShowTime(long time) { continuePayShowTime = time; }
    public long getContinuePayInterval() { return continuePayInterval; }
    public void setContinuePayInterval(long interval) { continuePayInterval = interval; }
    /** The source channel of the PayPal payment under way. */
    public String getPaySourceChannel() { return paySourceChannel; }
    public void setPaySourceChannel(String channel) { paySourceChannel = channel; }
    public boolean getShowBuyLabel() { return showBuyLabel; }
    public void setShowBuyLabel(boolean show) { showBuyLabel = show; }
    /** The user's coin balance. */
    public int getCoins() { return coins; }
    public void setCoins(int coins) { this.coins = coins; }
    /** What an action costs in coins: coinsType is "coinsPerVideoCall", "coinsPerChat"... */
    public void setCoinsPrice(String coinsType, int price) { coinsPrices.put(coinsType, price); }
    /** Whether the balance pays for the action coinsType; an action without a price is not paid. */
    public boolean isCoinsEnough(String coinsType) {
        // e.g. with a price of 50, a balance of 50 passes and 49 fails. A missing price fails
        // whatever the balance.
        Integer price = coinsPrices.get(coinsType);
        return price != null && coins >= price;
    }
    /** Whether a free-call card can be claimed now, and when (ms) the next one can. */
    public boolean getCanClaimFreeCard() { return canClaimFreeCard; }
    public void setCanClaimFreeCard(boolean can) { canClaimFreeCard = can; }
    public Long getFreeCardNextTime() { return freeCardNextTime; }
    public void setFreeCardNextTime(Long time) { freeCardNextTime = time; }
    /** The user's progress towards a free call, and the progress that offers one. */
    public int getFreeCallProgress() { return freeCallProgress; }
    public void setFreeCallProgress(int progress) { freeCallProgress = progress; }
    public int getFreeCallThreshold() { return freeCallThreshold; }
    public void setFreeCallThreshold(int threshold) { freeCallThreshold = threshold; }
    /** After how many closes of the coin popup chat products are fetched. */
    public int getBuyPopCloseLimit() { return buyPopCloseLimit; }
    public void setBuyPopCloseLimit(int limit) { buyPopCloseLimit = limit; }
    /** How long (s) fetched chat products last. */
    public long getChatProductsInterval() { return chatProductsInterval; }
    public void setChatProductsInterval(long seconds) { chatProductsInterval = seconds; }
    public com.example.config.model.ChatProducts getChatProducts() { return chatProducts; }
    public void saveChatProducts(com.example.config.model.ChatProducts products) { chatProducts = products; }
    // ---- end of the coin purchase popup ----

    // ---- VIP purchase popup (BuyEasyVipPopup) ----
    private java.util.Map<String, Integer> vipGiftCoins;
    /** The coins each VIP tier (a2.VipTypes) gives as a gift. */
    public java.util.Map<String, Integer> getVipGiftCoins() { return vipGiftCoins; }
    /**
     * Null until set, so getVipGiftCoins returns null before then.
     */
    public void setVipGiftCoins(java.util.Map<String, Integer> coins) { vipGiftCoins = coins; }
    // ---- end of the VIP purchase popup ----
}
