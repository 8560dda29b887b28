/*
 * Robolectric tests for where AdvertisingIdProvider gets its id: the Google Play services service
 * when it binds, secure settings on a device matching AdIdConstants, or else an id derived from
 * system apps or the constant fallback id. They also check the FetchRequest rules and the
 * null-callback refusal. Results arrive through the main Looper, so each fetch idles it until the
 * callback answers.
 */
package com.ogury.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingIdProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AdvertisingIdProvider provider = new AdvertisingIdProvider(app);
    // Each answer of the callback: the AdIdInfo, or the step of an error
    private final List<Object> answers = new ArrayList<>();
    private final AdvertisingIdProvider.AdIdCallback callback = new AdvertisingIdProvider.AdIdCallback() {
        @Override
        public void onAdIdReady(AdvertisingIdProvider adIdProvider, AdIdInfo info) {
            answers.add(info);
        }

        @Override
        public void onAdIdError(AdvertisingIdProvider adIdProvider, Exception e, int step) {
            answers.add(step);
        }
    };

    /**
     * Records the answer count first, so it waits for this call's answer and not an earlier one.
     */
    private Object fetch(FetchRequest request, boolean forceRefresh) throws InterruptedException {
        int before = answers.size();
        provider.execute(request, forceRefresh, callback);
        return awaitAnswer(before);
    }

    // Idles the main Looper until the callback has answered for the answer at index
    private Object awaitAnswer(int index) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (answers.size() <= index && System.currentTimeMillis() < deadline) {
            // BackgroundTask posts results to the main Looper, which Robolectric runs only when
            // idled; the sleep gives the worker thread time. After 10 s, the get below fails with
            // an index error.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return answers.get(index);
    }

    private void installSystemApp(String packageName, long firstInstallTime) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.firstInstallTime = firstInstallTime;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static String idOfInstallTime(long firstInstallTime) {
        // Name-based UUID of the time's decimal text; for example, 1000L hashes the bytes of
        // "1000".
        return UUID.nameUUIDFromBytes(String.valueOf(firstInstallTime).getBytes(StandardCharsets.UTF_8)).toString();
    }

    @Test
    public void asksTheGooglePlayServicesService() throws Exception {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(gms);
        // The action and package match AdIdConstants, so binding this intent reaches the given
        // binder; the test expects its "play-id" and true back, with fallback false.
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.google.android.gms", "AdIdService"), new AdIdServiceStandIn("play-id", true));

        AdIdInfo info = (AdIdInfo) fetch(new FetchRequest(), false);

        assertEquals("play-id", info.getId());
        assertTrue(info.isLimitTrackingEnabled());
        assertFalse(info.isFallback());
    }

    @Test
    public void matchingDeviceReadsSecureSettingsElseFallsBack() throws Exception {
        // Manufacturer and model match the values in AdIdConstants; with no advertising_id
        // setting, the result is still a fallback.
        ShadowBuild.setManufacturer("Amazon");
        ShadowBuild.setModel("AFTMM");

        AdIdInfo withoutSetting = (AdIdInfo) fetch(new FetchRequest(), false);
        assertTrue(withoutSetting.isFallback());

        // Once both secure settings exist, the id and a limit value of 1 come back as reported,
        // not as a fallback.
        Settings.Secure.putString(app.getContentResolver(), "advertising_id", "fire-id");
        Settings.Secure.putInt(app.getContentResolver(), "limit_ad_tracking", 1);
        AdIdInfo info = (AdIdInfo) fetch(new FetchRequest(), false);

        assertEquals("fire-id", info.getId());
        assertTrue(info.isLimitTrackingEnabled());
        assertFalse(info.isFallback());
    }

    @Test
    public void withoutServiceDerivesTheIdFromTheFirstSystemApp() throws Exception {
        // With no bound service and no system app, the result is the constant fallback id.
        AdIdInfo none = (AdIdInfo) fetch(new FetchRequest(), false);
        assertEquals("00000000-0000-0000-0000-000000000000", none.getId());
        assertTrue(none.isFallback());

        // org.second is installed first but has the later time; the expected id comes from
        // com.first's 1000.
        installSystemApp("org.second", 2000L);
        installSystemApp("com.first", 1000L);
        AdIdInfo derived = (AdIdInfo) fetch(new FetchRequest(), false);

        assertEquals(idOfInstallTime(1000L), derived.getId());
        assertFalse(derived.isLimitTrackingEnabled());
        assertTrue(derived.isFallback());
    }

    @Test
    public void nullCallbackIsRefused() {
        // The refusal is thrown from execute itself, not delivered to a callback.
        assertThrows(IllegalArgumentException.class, () -> provider.execute(new FetchRequest(), false, null));
    }

    @Test
    public void secondExecuteWhileTheRequestRunsIsStepZero() throws Exception {
        FetchRequest request = new FetchRequest();
        provider.execute(request, false, callback);
        // forceRefresh does not get past FetchRequest's running check, and answers.get(0) is read
        // without idling, so the step-0 error must arrive before execute returns.
        provider.execute(request, true, callback);

        assertEquals(0, answers.get(0));
        // The first call's id still arrives, as the second answer.
        assertTrue(awaitAnswer(1) instanceof AdIdInfo);
    }

    @Test
    public void keepsTheResultUnlessForcedToRefresh() throws Exception {
        FetchRequest request = new FetchRequest();
        Object first = fetch(request, false);
        installSystemApp("com.first", 1000L);

        // Without forceRefresh, the kept object comes back even though a system app now exists.
        assertSame(first, fetch(request, false));
        // Forcing a refresh runs the lookup again and picks up the new app.
        AdIdInfo refreshed = (AdIdInfo) fetch(request, true);
        assertNotEquals(((AdIdInfo) first).getId(), refreshed.getId());
        assertEquals(idOfInstallTime(1000L), refreshed.getId());
    }
}
