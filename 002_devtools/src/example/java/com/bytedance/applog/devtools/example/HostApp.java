package com.bytedance.applog.devtools.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IAppLogInstance;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.devtools.ContentHost;
import com.bytedance.applog.devtools.EventListAdapter;
import com.bytedance.applog.devtools.R;
import com.bytedance.applog.devtools.TrackEvent;
import com.bytedance.applog.devtools.ui.EventFragment;
import com.bytedance.applog.devtools.ui.component.NavItemView;

import org.robolectric.Robolectric;

import java.util.Arrays;

/**
 * A host app with the devtools panel in it. Its activity initialises an AppLog instance and sends
 * events; then the user taps the panel's badge and opens the event tab.
 * Command line: app id, channel, then the names of the events to send.
 */
public class HostApp {

    public static class HostActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            IAppLogInstance appLog = AppLog.newInstance();
            appLog.init(this, new InitConfig(getIntent().getStringExtra("appId"), getIntent().getStringExtra("channel")));
            for (String event : getIntent().getStringArrayExtra("events")) {
                appLog.onEventV3(event, null);
            }
        }
    }

    private static final int[] TABS = {R.id.nav_status, R.id.nav_event, R.id.nav_log, R.id.nav_setting, R.id.nav_net};

    public static void main(String[] args) {
        Intent intent = new Intent()
                .putExtra("appId", args.length > 0 ? args[0] : "10001")
                .putExtra("channel", args.length > 1 ? args[1] : "example")
                .putExtra("events", args.length > 2 ? Arrays.copyOfRange(args, 2, args.length) : new String[] {"game_start", "level_up"});
        Activity activity = Robolectric.buildActivity(HostActivity.class, intent).setup().get();
        idle();
        View badge = ContentHost.Companion.getInstance().getDialogHolder();
        System.out.println("badge: " + ((TextView) badge.findViewById(R.id.badge)).getText());

        tap(badge);
        View decor = activity.getWindow().getDecorView();
        StringBuilder tabs = new StringBuilder();
        for (int tab : TABS) {
            tabs.append(' ').append(((NavItemView) decor.findViewById(tab)).getText().getText());
        }
        System.out.println("tabs:" + tabs);

        decor.findViewById(R.id.nav_event).performClick();
        idle();
        // the list's rows, those scrolled out of sight too
        RecyclerView rows = ((EventFragment) decor.findViewById(R.id.eventFragment)).getContentView();
        for (TrackEvent event : ((EventListAdapter) rows.getAdapter()).getItems()) {
            System.out.println("event: " + event.getEventName());
        }
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
