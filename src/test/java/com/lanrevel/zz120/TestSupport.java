package com.lanrevel.zz120;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.ApplicationInfo;
import android.content.ComponentName;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Shared steps of the tests: the stub web service, waiting for background work, the device. */
public final class TestSupport {

    private TestSupport() {
    }

    /** The one stub web service of this JVM (shared by every sandbox), started and emptied. */
    public static void startService() throws Exception {
        service().getMethod("start").invoke(null);
        service().getMethod("reset").invoke(null);
        System.clearProperty("stubservice.version");
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> account(int id) throws Exception {
        return (Map<String, Object>) service().getMethod("account", int.class).invoke(null, id);
    }

    private static Class<?> service() throws ClassNotFoundException {
        return Class.forName("webservice.StubWebService", true, ClassLoader.getSystemClassLoader());
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("zzApp_Preferences", Context.MODE_PRIVATE);
    }

    /** Runs the main looper until the condition holds: AsyncTasks work on real threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    /** Lets background work that leaves no trace finish, running the main looper meanwhile. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets an opening drawer settle: its animation only moves when frames are computed. */
    public static void settleDrawer(DrawerLayout drawer, int gravity) {
        for (int i = 0; i < 100 && !drawer.isDrawerOpen(gravity); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
    }

    /** Installs the Google Fit app's package on the device, with a launcher and its permissions. */
    public static void installFitApp() {
        String fit = "com.google.android.apps.fitness";
        PackageInfo info = new PackageInfo();
        info.packageName = fit;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = fit;
        info.requestedPermissions = new String[] {"android.permission.ACTIVITY_RECOGNITION"};
        org.robolectric.shadows.ShadowPackageManager pm =
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        ComponentName main = new ComponentName(fit, fit + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }
}
