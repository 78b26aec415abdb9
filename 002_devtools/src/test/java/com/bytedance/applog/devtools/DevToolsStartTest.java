/*
 * Checks how the devtools panel hooks into a host app once Start.installProviders has run before
 * each test. The manifest's two content providers must resolve, and an initialised AppLog instance
 * must reach the debug registry, the event store and the log filter. The badge must follow the
 * host activity's resume and pause. A badge tap or AppLogDevTools.show must open the panel, and
 * back must close it. Open-API key pairs must be kept only when complete.
 */
package com.bytedance.applog.devtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IAppLogInstance;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.devtools.provider.AppLifeCycleProvider;
import com.bytedance.applog.devtools.provider.CustomFileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import sandbox.Start;

@RunWith(RobolectricTestRunner.class)
public class DevToolsStartTest {

    /**
     * The Robolectric application, used for package manager lookups and for AppLog init.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startTheApp() throws Exception {
        Start.installProviders();
    }

    /** Runs what a test left posted: a LiveData whose posted value never ran takes no other. */
    @After
    public void runWhatIsLeft() {
        idle();
    }

    @Test
    public void theProviderWiresThePanelWhenTheAppStarts() {
        PackageManager pm = context.getPackageManager();
        // The lifecycle provider is found by its fixed authority, and the file provider by the
        // package name used as its authority.
        assertEquals(AppLifeCycleProvider.class.getName(), pm.resolveContentProvider("com.bytedance.applog.devtools.lifecycle", 0).name);
        assertEquals(CustomFileProvider.class.getName(), pm.resolveContentProvider(context.getPackageName(), 0).name);

        IAppLogInstance appLog = AppLog.newInstance();
        appLog.init(context, new InitConfig("wired", "test"));
        appLog.onEventV3("wired_event", null);
        // Runs the posted main-thread work before the three stores are read.
        idle();
        // The app id, the event by name and a log line tagged with the app id must each appear,
        // one in each store.
        assertTrue(AppDebugState.registry.getAppIds().getValue().contains("wired"));
        assertTrue(AppState.Companion.getProvider().getInstance().getFilteredEvents().getValue().stream()
                .anyMatch(e -> "wired_event".equals(e.getEventName())));
        assertTrue(LogFilter.Companion.getProviderInstance().getInstance().getOriginLogs().stream()
                .anyMatch(log -> "wired".equals(log.appId)));
    }

    @Test
    public void theBadgeShowsOnResumeAndGoesOnPause() {
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        View badge = ContentHost.Companion.getInstance().getBadgeView();
        // After resume the badge sits directly in the activity's content frame; pause detaches it.
        assertSame(host.get().findViewById(android.R.id.content), badge.getParent());
        host.pause();
        assertNull(badge.getParent());
    }

    @Test
    public void aTapOnTheBadgeOpensThePanelAndBackClosesIt() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        View badge = ContentHost.Companion.getInstance().getBadgeView();
        long now = SystemClock.uptimeMillis();
        // A down and then an up at the same instant and spot make a tap.
        badge.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        badge.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        View decor = host.getWindow().getDecorView();
        assertNotNull(decor.findViewById(R.id.nav_status));

        // The back key is sent as ACTION_UP to the panel root, which must report it as handled.
        assertTrue(decor.findViewById(R.id.box_root).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        // The looper is advanced 300 ms, so work posted with a delay up to then also runs before
        // nav_status is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(decor.findViewById(R.id.nav_status));
    }

    @Test
    public void showOpensThePanel() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // show takes no view; the panel opens in the resumed host built just above.
        AppLogDevTools.show();
        idle();
        assertNotNull(host.getWindow().getDecorView().findViewById(R.id.nav_event));
    }

    @Test
    public void openApiKeysAreKeptOnlyWhenNoneIsEmpty() {
        AppLogDevTools.setOpenApiAuthKey("keyed", "ak", "sk");
        AppLogDevTools.setOpenApiAuthKey("unkeyed", "ak", "");
        assertEquals("sk", KeyRegistry.Companion.getMetaCache().get("keyed").getSecretKey());
        // A pair with an empty secret key is dropped rather than stored, so metaCache holds only
        // keyed.
        assertFalse(KeyRegistry.Companion.getMetaCache().containsKey("unkeyed"));
    }

    private static void idle() {
        // Runs only messages already due, unlike HostApp.idle, which also moves the clock ahead.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
