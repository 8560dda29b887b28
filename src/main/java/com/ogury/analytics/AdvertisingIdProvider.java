/*
 * Resolves an advertising id and limit-tracking flag and hands the result to a caller-supplied
 * callback. execute stores the callback and starts a FetchTask. The task's background step calls
 * queryAdInfo, and its completion step reports either success or failure. queryAdInfo tries three
 * sources in order: secure settings on devices whose manufacturer and model match the constants,
 * then the advertising id service when the services package is installed, then createFallbackInfo.
 * The fallback hashes the install time of the alphabetically first system app, so repeated calls
 * give the same value while that time is unchanged.
 */
package com.ogury.analytics;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.RemoteException;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

public class AdvertisingIdProvider {
    /**
     * Set by execute and read when a task completes, so a later execute redirects results of any
     * earlier task to the new callback.
     */
    public AdIdCallback listener;
    public Context context;
    public static final String gmsPackageName = AdIdConstants.gmsPackageName;
    public static final String adServiceAction = AdIdConstants.adServiceAction;
    public static final String adServicePackage = AdIdConstants.adServicePackage;
    public static final String adIdSettingKey = AdIdConstants.adIdSettingKey;
    public static final String limitTrackingSettingKey = AdIdConstants.limitTrackingSettingKey;
    public static final String manufacturerName = AdIdConstants.manufacturerName;
    public static final String modelMarker = AdIdConstants.modelMarker;
    public static final String fallbackAdId = AdIdConstants.fallbackAdId;

    /**
     * step is 0 when the task could not be started and 1 when the background query produced no
     * result.
     */
    public interface AdIdCallback {
        void onAdIdReady(AdvertisingIdProvider adIdProvider, AdIdInfo info);

        void onAdIdError(AdvertisingIdProvider adIdProvider, Exception e, int step);
    }

    public AdvertisingIdProvider(Context context) {
        this.context = context;
    }

    /**
     * A null callback is rejected before any state changes.
     */
    public void execute(FetchRequest fetchRequest, boolean forceRefresh, AdIdCallback adIdCallback) {

        if (adIdCallback == null) {
            throw new IllegalArgumentException();
        }

        this.listener = adIdCallback;

        try {
            new FetchTask().execute(fetchRequest, forceRefresh);
        } catch (TaskException e) {
            if (listener != null) {
                listener.onAdIdError(this, e, 0);
            }
        }
    }

    /**
     * Keeps whatever queryAdInfo throws in exception so onPostExecute can pass it to the error
     * callback.
     */
    public class FetchTask extends BackgroundTask {
        public Exception exception;

        @Override
        public Object doInBackground(Object[] params) {

            AdIdInfo advertisingIdInfo;
            try {
                advertisingIdInfo = queryAdInfo(AdvertisingIdProvider.this);
            } catch (Exception e) {
                advertisingIdInfo = null;
                exception = e;
            }

            return advertisingIdInfo;
        }

        @Override
        public void onPostExecute(Object info) {
            // A null result only arises when queryAdInfo threw, since each of its return paths
            // yields a non-null AdIdInfo, so exception is set here.
            if (info != null) {
                if (listener != null) {
                    listener.onAdIdReady(AdvertisingIdProvider.this, (AdIdInfo) info);
                }
            } else {
                if (listener != null) {
                    listener.onAdIdError(AdvertisingIdProvider.this, exception, 1);
                }
            }
        }
    }

    /**
     * Reads the advertising id from the secure settings on matching devices, otherwise
     * from the bound advertising id service, and falls back to a locally derived id.
     */
    public static AdIdInfo queryAdInfo(AdvertisingIdProvider adIdProvider) {

        AdIdInfo adIdInfo = null;
        String model = Build.MODEL;

        // Both model and manufacturer must match; a null Build field skips this branch instead of
        // throwing.
        if ((model != null && model.contains(modelMarker))
                && (Build.MANUFACTURER != null && Build.MANUFACTURER
                .equalsIgnoreCase(manufacturerName))) {
            try {
                String adId = Settings.Secure.getString(adIdProvider.context.getContentResolver(), adIdSettingKey);
                // getInt throws SettingNotFoundException when the limit-tracking key is absent,
                // discarding an id already read and leading to the fallback.
                boolean isLimitTrackingEnabled = (Settings.Secure.getInt(adIdProvider.context.getContentResolver(), limitTrackingSettingKey) == 1);

                // A null id with both settings present also ends in the fallback below.
                if (adId != null) {
                    return new AdIdInfo(adId, isLimitTrackingEnabled, false);
                }
            } catch (Settings.SettingNotFoundException e) {
                // Missing setting: use the fallback id below
            }

            return adIdProvider.createFallbackInfo();
        }

        boolean isAttached = true;

        try {
            // Used only as a presence check; a missing package skips binding and goes to the
            // fallback.
            adIdProvider.context.getPackageManager().getPackageInfo(gmsPackageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            isAttached = false;
        }

        if (isAttached) {
            AdIdServiceConnection adIdConnection = new AdIdServiceConnection();
            Intent intent = new Intent(adServiceAction);
            intent.setPackage(adServicePackage);

            // If bindService returns false nothing is bound, and the method falls through to the
            // fallback.
            if (adIdProvider.context.getApplicationContext().bindService(intent, adIdConnection, Context.BIND_AUTO_CREATE)) {
                try {
                    AdIdServiceProxy adIdServiceProxy = new AdIdServiceProxy(adIdConnection.getService());
                    String id = adIdServiceProxy.getAdId();
                    // The last AdIdInfo argument is false for ids from settings or the service and
                    // true for every fallback result.
                    boolean isLimitTrackingEnabled = adIdServiceProxy.isLimitTrackingEnabled(true);
                    adIdInfo = new AdIdInfo(id, isLimitTrackingEnabled, false);
                } catch (RemoteException | InterruptedException e) {
                    adIdInfo = adIdProvider.createFallbackInfo();
                } finally {
                    // Runs on success and on failure, releasing the binding whenever bindService
                    // succeeded.
                    adIdProvider.context.getApplicationContext().unbindService(adIdConnection);
                }

                return adIdInfo;
            }
        }

        return adIdProvider.createFallbackInfo();
    }

    // Derives an id from the install time of the first system app, sorted by package name
    public final AdIdInfo createFallbackInfo() {
        // Any failure, such as the chosen package vanishing before getPackageInfo, yields the
        // constant fallbackAdId, so this method never returns null.
        try {
            ApplicationInfo info = findSystemAppInfo();
            if (info == null) {
                return new AdIdInfo(fallbackAdId, false, true);
            }
            // Example: an install time of 1000 becomes "1000", whose bytes give a name-based UUID;
            // the same install time always gives the same id.
            return new AdIdInfo(UUID.nameUUIDFromBytes(String.valueOf(context.getPackageManager().getPackageInfo(info.packageName, PackageManager.GET_META_DATA).firstInstallTime).getBytes()).toString(), false, true);
        } catch (Exception ignored) {
        }
        return new AdIdInfo(fallbackAdId, false, true);
    }

    /**
     * Returns null when there is no PackageManager, no installed app or no system app, which
     * createFallbackInfo maps to the constant id.
     */
    public final ApplicationInfo findSystemAppInfo() {
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return null;
        }

        List<ApplicationInfo> list = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        if (list.isEmpty()) {
            return null;
        }

        ArrayList<ApplicationInfo> systemApps = new ArrayList<>();

        for (ApplicationInfo info : list) {
            // Dropping null package names keeps PackageNameComparator from dereferencing one.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 && info.packageName != null) {
                systemApps.add(info);
            }
        }

        if (systemApps.isEmpty()) {
            return null;
        }

        // Sorting makes the pick independent of list order; for example "android" comes before
        // "com.android.phone".
        Collections.sort(systemApps, new PackageNameComparator());
        return systemApps.get(0);
    }

    public class PackageNameComparator implements Comparator<ApplicationInfo> {
        @Override
        public int compare(ApplicationInfo app1, ApplicationInfo app2) {
            // Case-sensitive String order, so uppercase names sort before lowercase ones.
            return app1.packageName.compareTo(app2.packageName);
        }
    }
}
