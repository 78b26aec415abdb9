package com.bytedance.applog.devtools;

import static com.bytedance.applog.devtools.example.HostApp.idle;
import static com.bytedance.applog.devtools.example.HostApp.tap;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.CollectorServer;
import com.bytedance.applog.IAppLogInstance;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.log.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import sandbox.Start;

/** A host app with the panel in it and the collector stand-in, as a user drives them. */
@RunWith(RobolectricTestRunner.class)
public abstract class PanelTestBase {

    protected final Application app = RuntimeEnvironment.getApplication();
    protected CollectorServer collector;
    protected Activity host;

    /**
     * Each test starts as a fresh process does: Robolectric keeps static state between tests, so
     * the bus, the panel and its lists' filters are set back first.
     */
    @Before
    public void startTheApp() throws Exception {
        EventBus.global.set(new EventBus());
        MainPanelDialog.dialogRef = null;
        AppLogDevTools.removeEventWhenClear = false;
        AppLogDevTools.removeLogWhenClear = false;
        AppState events = AppState.Companion.getProvider().getInstance();
        events.setKeywordFilter("");
        events.setTypeFilter(SearchMode.ALL);
        events.setEventNameFilter("");
        events.setStatusFilter(-1);
        events.setCodeFilter(-1);
        events.setSortOrder(SortOrder.DESC);
        LogFilter logs = LogFilter.Companion.getProviderInstance().getInstance();
        logs.setKeyword("");
        logs.setCategoryFilter(-1);
        logs.setMinLevel(-1);
        logs.setSortOrder(SortOrder.DESC);
        NetworkMonitor requests = NetworkMonitor.Companion.getInstance();
        requests.setUrlKeyword("");
        requests.setUrlFilter("");
        requests.setMethodFilter(HttpMethod.ALL);
        requests.setSortOrder(SortOrder.DESC);
        // FileProvider keeps the roots it found for an authority: those of an earlier test's files
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Start.installProviders();
        collector = new CollectorServer();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs what the test left posted: a LiveData whose posted value never ran takes no other. */
    @After
    public void stopTheServer() {
        idle();
        collector.close();
    }

    /** The host app's AppLog instance, initialised with config. */
    protected static IAppLogInstance appLog(InitConfig config) {
        IAppLogInstance appLog = AppLog.newInstance();
        appLog.init(RuntimeEnvironment.getApplication(), config);
        idle();
        return appLog;
    }

    /** The user taps the badge and picks the app in the panel's app menu; the panel. */
    protected View open(String appId) {
        tap(ContentHost.Companion.getInstance().getBadgeView());
        View panel = host.getWindow().getDecorView();
        pick(panel.findViewById(R.id.app_id_btn), appId);
        return panel;
    }

    /** The user taps a tab of the panel; the tab. */
    protected static View tab(View panel, int navId, int tabId) {
        panel.findViewById(navId).performClick();
        idle();
        return panel.findViewById(tabId);
    }

    /** The user opens the menu and taps its item labelled label. */
    protected void pick(View menu, String label) {
        menu.performClick();
        idle();
        click(shadowOf(app).getLatestPopupWindow().getContentView(), label);
    }

    /** The user taps the view under root that shows text. */
    protected static void click(View root, String text) {
        View view = find(root, text);
        assertTrue("no " + text, view != null);
        view.performClick();
        idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The content of the dialog opened last. */
    protected static View dialog() {
        return DevToolsDialog.Companion.getDialogStack().getLast().getContentView();
    }

    protected String clipboard() {
        return app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Waits for what a worker thread does, running the main thread meanwhile. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
