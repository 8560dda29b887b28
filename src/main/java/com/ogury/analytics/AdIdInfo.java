package com.ogury.analytics;

// The advertising id handed to AdIdCallback; fallback is true for an id derived on the device
public class AdIdInfo {
    private final String id;
    private final boolean limitTrackingEnabled;
    private final boolean fallback;

    public AdIdInfo(String id, boolean limitTrackingEnabled, boolean fallback) {
        this.id = id;
        this.limitTrackingEnabled = limitTrackingEnabled;
        this.fallback = fallback;
    }

    public String getId() {
        return id;
    }

    public boolean isLimitTrackingEnabled() {
        return limitTrackingEnabled;
    }

    public boolean isFallback() {
        return fallback;
    }
}
