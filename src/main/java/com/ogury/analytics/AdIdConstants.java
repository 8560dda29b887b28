package com.ogury.analytics;

// Platform names that AdvertisingIdProvider reads
final class AdIdConstants {
    static final String gmsPackageName = "com.google.android.gms";
    static final String adServiceAction = "com.google.android.gms.ads.identifier.service.START";
    static final String adServicePackage = "com.google.android.gms";
    // Fire OS keeps its advertising id under these Settings.Secure keys
    static final String adIdSettingKey = "advertising_id";
    static final String limitTrackingSettingKey = "limit_ad_tracking";
    // Fire TV devices: made by Amazon, with AFT in the model name
    static final String manufacturerName = "Amazon";
    static final String modelMarker = "AFT";
    static final String fallbackAdId = "00000000-0000-0000-0000-000000000000";

    private AdIdConstants() {
    }
}
