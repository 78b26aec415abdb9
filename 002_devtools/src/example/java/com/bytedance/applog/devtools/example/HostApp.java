package com.bytedance.applog.devtools.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.CollectorServer;
import com.bytedance.applog.IAppLogInstance;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.devtools.AppDebugState;
import com.bytedance.applog.devtools.AppLogDevTools;
import com.bytedance.applog.devtools.ContentHost;
import com.bytedance.applog.devtools.DevToolsDialog;
import com.bytedance.applog.devtools.R;
import com.bytedance.applog.devtools.ui.component.NavItemView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sandbox.EventMetaServer;

/**
 * A host app with the devtools panel in it. Its activity sets the keys of the event-meta service,
 * initialises an AppLog instance, names its user, sends events (each with a "level" param) and
 * uploads them; then the user taps the panel's badge and goes through the tabs: status, events
 * (searched by the first event's name, and that event's JSON), log, network and info.
 * Command line: app id, channel, then the names of the events to send. The collector and the
 * event-meta service are stand-ins on 127.0.0.1; the service knows the first event by name.
 */
public class HostApp {

    public static class HostActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            String appId = getIntent().getStringExtra("appId");
            AppLogDevTools.setOpenApiAuthKey(appId, "example-ak", "example-sk");
            IAppLogInstance appLog = AppLog.newInstance();
            InitConfig config = new InitConfig(appId, getIntent().getStringExtra("channel"));
            config.setAbEnable(true);
            appLog.init(this, config);
            appLog.setUserUniqueID("player-1", "game_account");
            String[] events = getIntent().getStringArrayExtra("events");
            for (int i = 0; i < events.length; i++) {
                appLog.onEventV3(events[i], json("{'level':" + (i + 1) + "}"));
            }
            appLog.flush();
        }
    }

    private static final int[] TABS = {R.id.nav_status, R.id.nav_event, R.id.nav_log, R.id.nav_setting, R.id.nav_net};

    public static void main(String[] args) throws Exception {
        String appId = args.length > 0 ? args[0] : "10001";
        String[] events = args.length > 2 ? Arrays.copyOfRange(args, 2, args.length) : new String[] {"game_start", "level_up"};
        try (CollectorServer collector = new CollectorServer(); EventMetaServer metaService = new EventMetaServer()) {
            collector.settings.put("全埋点开关", false).put("AB实验开关", true).put("batch_event_interval", 30);
            collector.experiments.put("new_shop", json("{'vid':'2001','val':'blue'}"));
            metaService.keys.put("example-ak", "example-sk");
            metaService.metas.put(appId, new JSONArray().put(json("{'name':'" + events[0] + "','cn_name':'" + events[0]
                    + " (declared)','status':1,'params':[{'name':'level','value_type':'string'}]}")));
            run(appId, args.length > 1 ? args[1] : "example", events);
            // what the panel's own analytics instance uploaded, once the user closed it
            for (JSONObject upload : collector.uploads) {
                JSONObject header = upload.getJSONObject("header");
                if (!appId.equals(header.getString("aid"))) {
                    JSONArray sent = upload.getJSONArray("event_v3");
                    StringBuilder names = new StringBuilder();
                    for (int i = 0; i < sent.length(); i++) {
                        names.append(' ').append(sent.getJSONObject(i).getString("event"));
                    }
                    System.out.println("panel's own events (from_app_id " + header.optString("from_app_id")
                            + ", from_app_did " + header.optString("from_app_did") + "):" + names);
                }
            }
        }
    }

    private static void run(String appId, String channel, String[] events) throws InterruptedException {
        Intent intent = new Intent().putExtra("appId", appId).putExtra("channel", channel).putExtra("events", events);
        Activity activity = Robolectric.buildActivity(HostActivity.class, intent).setup().get();
        // the event metas arrive on a worker thread
        for (int i = 0; i < 500 && AppDebugState.getInstance(appId).getTraceList().getValue() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        View badge = ContentHost.Companion.getInstance().getBadgeView();
        System.out.println("badge: " + ((TextView) badge.findViewById(R.id.badge)).getText());

        tap(badge);
        View decor = activity.getWindow().getDecorView();
        StringBuilder tabs = new StringBuilder();
        for (int tab : TABS) {
            tabs.append(' ').append(((NavItemView) decor.findViewById(tab)).getText().getText());
        }
        System.out.println("tabs:" + tabs);
        print("status", parts(decor.findViewById(R.id.check_version).getParent()));

        decor.findViewById(R.id.nav_event).performClick();
        View eventTab = decor.findViewById(R.id.eventFragment);
        idle();
        print("event", rows(eventTab));
        ((EditText) eventTab.findViewById(R.id.keyword)).setText(events[0]);
        idle();
        print("search '" + events[0] + "'", rows(eventTab));
        row(eventTab, 0).performClick();
        idle();
        View json = DevToolsDialog.Companion.getDialogStack().getLast().getContentView();
        System.out.println("event JSON: " + texts(json).replace("\n", "\n  "));
        json.findViewById(R.id.close_btn).performClick();
        idle();

        decor.findViewById(R.id.nav_log).performClick();
        idle();
        print("log", rows(decor.findViewById(R.id.logFragment)));
        decor.findViewById(R.id.nav_net).performClick();
        idle();
        print("network", rows(decor.findViewById(R.id.networkFragment)));
        decor.findViewById(R.id.nav_setting).performClick();
        ViewGroup cards = decor.findViewById(R.id.baseInfoFragment).findViewById(R.id.body);
        for (int i = 1; i < cards.getChildCount(); i++) {
            // the user opens each card below the first
            View title = cards.getChildAt(i).findViewById(R.id.l_title);
            if (title != null) {
                title.performClick();
            }
        }
        idle();
        print("info", parts(cards));
        decor.findViewById(R.id.close_btn).performClick();
        idle();
    }

    private static void print(String what, List<String> lines) {
        for (String line : lines) {
            System.out.println(what + ": " + line);
        }
    }

    /** The texts each row of the tab's list shows, those scrolled out of sight too. */
    public static List<String> rows(View tab) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < ((RecyclerView) tab.findViewById(R.id.content)).getAdapter().getItemCount(); i++) {
            rows.add(texts(row(tab, i)));
        }
        return rows;
    }

    /** Row i of the tab's list, as its adapter shows it, whether scrolled into sight or not. */
    @SuppressWarnings("unchecked")
    public static View row(View tab, int i) {
        RecyclerView list = tab.findViewById(R.id.content);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(row, i);
        return row.itemView;
    }

    /** The texts each part of the group shows, those that show any. */
    public static List<String> parts(Object group) {
        List<String> parts = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) group).getChildCount(); i++) {
            String text = texts(((ViewGroup) group).getChildAt(i));
            if (!text.isEmpty()) {
                parts.add(text);
            }
        }
        return parts;
    }

    /** The texts of the visible text views under view, " | " between them. */
    public static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                if (!text.isEmpty()) {
                    texts.append(texts.length() > 0 ? " | " : "").append(text);
                }
            }
        }
        return texts.toString();
    }

    /** JSON written with ' for ". */
    public static JSONObject json(String text) {
        try {
            return new JSONObject(text.replace('\'', '"'));
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
    }

    /** Runs the main thread's messages, and those due within the next half second (animations, layout). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
