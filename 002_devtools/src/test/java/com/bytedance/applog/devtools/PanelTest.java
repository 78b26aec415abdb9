/*
 * Exercises the devtools panel end to end. Each test starts an AppLog instance under its own app
 * id and feeds it events and uploads against the collector. It then opens the panel on that app
 * and reads each tab through HostApp's rows, parts and texts helpers. The tabs are driven as a
 * user would: typing keywords, picking filter entries, and tapping sort, rows, copy and clear. The
 * results are checked in list rows, dialogs, the clipboard, toasts and the collector's uploads.
 * Event metas come from an EventMetaServer keyed by an access and secret key pair.
 */
package com.bytedance.applog.devtools;

import static com.bytedance.applog.devtools.example.HostApp.idle;
import static com.bytedance.applog.devtools.example.HostApp.json;
import static com.bytedance.applog.devtools.example.HostApp.parts;
import static com.bytedance.applog.devtools.example.HostApp.row;
import static com.bytedance.applog.devtools.example.HostApp.rows;
import static com.bytedance.applog.devtools.example.HostApp.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.IAppLogInstance;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.log.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import sandbox.EventMetaServer;

/** What the panel shows and does, on what the host's AppLog instance does, as a user drives the panel. */
public class PanelTest extends PanelTestBase {

    @Test
    public void statusStepsMoveAsTheInstanceStartsFetchesItsConfigAndUploads() throws Exception {
        // The server-side switch is turned on while the instance's own flag stays off; step 3
        // later shows both sides.
        collector.settings.put("全埋点开关", true);
        InitConfig config = new InitConfig("status", "test");
        // With auto start off, init leaves the instance initialised but not started, so steps 4
        // and 5 show only their number and a waiting text.
        config.setAutoStart(false);
        IAppLogInstance appLog = appLog(config);
        appLog.onEventV3("status_event", null);
        View panel = open("status");
        List<String> steps = parts(panel.findViewById(R.id.check_version).getParent());
        // Each step is one child of check_version's parent, and steps 1 to 3 already show their
        // fields.
        assertEquals("SDK版本 | 版本号 | stand-in 1.0 | 全埋点版本 | 否", steps.get(0));
        assertEquals("初始化 | APP ID | status | 渠道 | test | 启动状态 | 已初始化 | 服务环境 | 私有化", steps.get(1));
        assertEquals("功能模块 | 全埋点开关 | 关闭 | AB实验开关 | 关闭 | H5打通开关 | 关闭 | DevTools版本 | 2.2.1 | DevTools功能 | AK&SK未设置", steps.get(2));
        assertEquals(List.of("4 | 远程配置 | 检测中...", "5 | 数据上报 | 检测中..."), steps.subList(3, 5));
        // the missing keys make the modules step a warning
        assertEquals(View.VISIBLE, panel.findViewById(R.id.check_version).findViewById(R.id.complete_icon).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.check_module).findViewById(R.id.complete_icon).getVisibility());

        // another app picked meanwhile: the steps show that one, whatever the first app does
        appLog(new InitConfig("status2", "test"));
        // pick chooses an entry from the app-id dropdown by its text.
        pick(panel.findViewById(R.id.app_id_btn), "status2");
        appLog.start();
        idle();
        assertTrue(parts(panel.findViewById(R.id.check_version).getParent()).get(1).contains("APP ID | status2"));
        // Switching back re-reads the first app's state, which is now started with its config
        // fetched.
        pick(panel.findViewById(R.id.app_id_btn), "status");
        steps = parts(panel.findViewById(R.id.check_version).getParent());
        assertTrue(steps.get(1).contains("启动状态 | 已启动"));
        assertTrue(steps.get(2).startsWith("功能模块 | 全埋点开关 | 本地关闭,服务开启"));
        assertEquals("远程配置 | 服务配置接口 | 正常", steps.get(3));
        assertEquals("数据上报 | 自定义埋点采集 | 正常 | 数据本地缓存 | 正常", steps.get(4));

        // The upload adds a second entry to step 4 and a third to step 5.
        appLog.flush();
        idle();
        steps = parts(panel.findViewById(R.id.check_version).getParent());
        assertEquals("远程配置 | 服务配置接口 | 正常 | 上报事件接口 | 正常", steps.get(3));
        assertEquals("数据上报 | 自定义埋点采集 | 正常 | 数据本地缓存 | 正常 | 埋点数据发送 | 正常", steps.get(4));
    }

    @Test
    public void eventTabListsSearchesFiltersSortsCountsShowsCopiesAndClears() throws Exception {
        IAppLogInstance appLog = appLog(new InitConfig("events", "test"));
        appLog.onEventV3("buy_gem", json("{'gem':5}"));
        appLog.onEventV3("open_shop", null);
        // buy_gem and open_shop are flushed, while buy_skin comes after the flush and stays
        // cached.
        appLog.flush();
        appLog.onEventV3("buy_skin", null);
        // the list goes by the events' time, not by when they came
        EventBus.global.get().post("applog_event_save_db", json("{'event':'early','local_time_ms':1,'$$APP_ID':'events','$$EVENT_TYPE':'EVENT_V3','$$EVENT_LOCAL_ID':'early'}"));
        View tab = tab(open("events"), R.id.nav_event, R.id.eventFragment);
        List<String> rows = rows(tab);
        // Four rows: the three from the instance, plus the one posted straight to the bus with
        // local_time_ms 1, which sorts last as the oldest.
        assertEquals(4, rows.size());
        assertTrue(rows.get(3).startsWith("early"));
        // Without metas, each row shows one anomaly and the not-entered meta status; buy_skin's
        // row shows cached, while buy_gem's shows uploaded.
        assertTrue(rows.get(0).matches("buy_skin \\| 1项异常 \\| buy_skin \\| [0-9:]+ \\| \\d+ \\| 已缓存 \\| V3 \\| 未录入"));
        assertTrue(rows.get(2).startsWith("buy_gem | 1项异常 | buy_gem") && rows.get(2).endsWith("已上报 | V3 | 未录入"));
        // Totals: 4 in all, 2 uploaded (the two flushed events), 2 cached (buy_skin and the
        // bus-posted early), and 4 with anomalies.
        assertEquals("全部 | 4 | 成功 | 2 | 缓存 | 2 | 异常 | 4", texts((View) tab.findViewById(R.id.event_total_num).getParent()));

        ((EditText) tab.findViewById(R.id.keyword)).setText("buy");
        idle();
        // The keyword buy keeps only buy_gem and buy_skin.
        assertEquals(2, rows(tab).size());
        tab.findViewById(R.id.more_btn).performClick();
        pick(tab.findViewById(R.id.filter_local_status), "上报成功");
        // Filtering to uploaded leaves buy_gem, the only buy event that was flushed.
        assertEquals(1, rows(tab).size());
        assertTrue(rows(tab).get(0).startsWith("buy_gem"));
        pick(tab.findViewById(R.id.filter_local_status), "全部上报状态");
        // a type the store publishes filters by that type
        AppState.Companion.getProvider().getInstance().getEventTypes().setValue(List.of("全部类型", "LAUNCH"));
        // No event here is of type LAUNCH, so the list empties.
        pick(tab.findViewById(R.id.type), "LAUNCH");
        assertEquals(List.of(), rows(tab));
        pick(tab.findViewById(R.id.type), "全部类型");
        tab.findViewById(R.id.sort).findViewById(R.id.btn).performClick();
        idle();
        // Sorting flips the order to oldest first, which puts buy_gem, the earlier of the two buy
        // events, on top.
        assertTrue(rows(tab).get(0).startsWith("buy_gem"));

        row(tab, 0).performClick();
        idle();
        // The detail dialog starts with the parameter and event name counts, then shows the event
        // as indented JSON.
        assertTrue(texts(dialog()).startsWith("参数 | 1 | 事件名 | 1 | {\n  \"event\": \"buy_gem\""));
        dialog().findViewById(R.id.close_btn).performClick();
        // copy puts the row's event on the clipboard as JSON text.
        row(tab, 0).findViewById(R.id.copy_btn).performClick();
        assertEquals("buy_gem", new JSONObject(clipboard()).getString("event"));

        // Clearing asks first; only the confirm button empties the list and zeroes all four
        // totals.
        tab.findViewById(R.id.clear).performClick();
        idle();
        assertTrue(texts(dialog()).startsWith("确认清空列表？ | 确认后事件将清空"));
        click(dialog(), "清空");
        assertEquals(List.of(), rows(tab));
        assertEquals("全部 | 0 | 成功 | 0 | 缓存 | 0 | 异常 | 0", texts((View) tab.findViewById(R.id.event_total_num).getParent()));
    }

    @Test
    public void eventMetasFromTheSignedServiceFlagEventsAndPullRefreshesThem() throws Exception {
        try (EventMetaServer service = new EventMetaServer()) {
            // Metas come back only when the service's key pair matches the one set through
            // setOpenApiAuthKey.
            service.keys.put("ak1", "sk1");
            service.metas.put("metas", new JSONArray().put(json("{'name':'pay','cn_name':'支付','params':[{'name':'amount','value_type':'int'}]}"))
                    .put(json("{'name':'retired','status':0}")));
            AppLogDevTools.setOpenApiAuthKey("metas", "ak1", "sk1");
            IAppLogInstance appLog = appLog(new InitConfig("metas", "test"));
            // Metas arrive on a worker thread after init, so the test waits for the trace list
            // instead of only idling.
            await(() -> AppDebugState.getInstance("metas").getTraceList().getValue() != null);
            // The first fetch sends nc=false; the pull below sends nc=true.
            assertEquals(List.of("app_id=metas&nc=false&t=tob"), service.requests);
            // amount is declared int but sent as text, and coupon is not declared, which gives pay
            // two anomalies.
            appLog.onEventV3("pay", json("{'amount':'ten','coupon':'c1'}"));
            appLog.onEventV3("retired", null);
            // -bad name has no meta; its row shows one anomaly and the not-entered status.
            appLog.onEventV3("-bad name", null);
            View tab = tab(open("metas"), R.id.nav_event, R.id.eventFragment);
            List<String> rows = rows(tab);
            // Rows come newest first: -bad name, then retired (its meta has status 0), then pay,
            // shown under its cn_name.
            assertTrue(rows.get(0).startsWith("-bad name | 1项异常 |") && rows.get(0).endsWith("| 未录入"));
            assertTrue(rows.get(1).startsWith("retired | 1项异常 |") && rows.get(1).endsWith("| 已禁用"));
            assertTrue(rows.get(2).startsWith("支付 | 2项异常 | pay |") && rows.get(2).endsWith("| 状态正常"));
            row(tab, 2).performClick();
            idle();
            // The dialog counts two params: one undeclared (coupon) and one of the wrong type
            // (amount).
            assertTrue(texts(dialog()).startsWith("参数 | 2 | 新增 | 1 | 异常 | 1 | {"));
            dialog().findViewById(R.id.close_btn).performClick();

            // the service enables the event again: pull brings it
            service.metas.put("metas", new JSONArray().put(json("{'name':'retired','status':1}")));
            // The pull replaces the metas; retired now has status 1 and no cn_name, so its row
            // shows the plain name twice.
            tab.findViewById(R.id.pull).performClick();
            await(() -> "元数据已刷新".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("app_id=metas&nc=true&t=tob", service.requests.get(1));
            assertTrue(rows(tab).get(1).matches("retired \\| retired \\| .* \\| 状态正常"));
            // a wrong secret key gets no metas
            AppLogDevTools.setOpenApiAuthKey("metas", "ak1", "sk2");
            tab.findViewById(R.id.pull).performClick();
            await(() -> "未获取到任何元数据".equals(ShadowToast.getTextOfLatestToast()));
            // The request still reaches the service, making three in all, but the wrong key yields
            // no metas.
            assertEquals(3, service.requests.size());
        }
    }

    @Test
    public void logTabListsSearchesFiltersSortsShowsClearsAndShares() throws Exception {
        appLog(new InitConfig("logs", "test")).onEventV3("log_event", null);
        View tab = tab(open("logs"), R.id.nav_log, R.id.logFragment);
        List<String> rows = rows(tab);
        // By default the newest line is first: the saved-event debug line on top and the init line
        // last.
        assertTrue(rows.get(0).matches("DEBUG \\| [0-9:.]+ \\| event saved: \\{\"event\":\"log_event\".*"));
        assertTrue(rows.get(rows.size() - 1).matches("INFO \\| [0-9:.]+ \\| init with channel test"));

        ((EditText) tab.findViewById(R.id.keyword)).setText("registered");
        idle();
        // Every row the keyword keeps contains the searched text.
        assertTrue(rows(tab).stream().allMatch(row -> row.contains("device registered: did ")));
        ((EditText) tab.findViewById(R.id.keyword)).setText("");
        tab.findViewById(R.id.more_btn).performClick();
        pick(tab.findViewById(R.id.module), "网络请求");
        // The network module keeps only the POST lines sent to the local collector.
        assertTrue(rows(tab).stream().allMatch(row -> row.contains("POST http://127.0.0.1:")));
        pick(tab.findViewById(R.id.module), "模块不限");
        pick(tab.findViewById(R.id.level), "INFO");
        // The INFO level hides every DEBUG line.
        assertTrue(rows(tab).stream().noneMatch(row -> row.startsWith("DEBUG")));
        pick(tab.findViewById(R.id.level), "Level不限");
        tab.findViewById(R.id.sort).findViewById(R.id.btn).performClick();
        idle();
        // After the sort, the oldest line, init, is on top.
        assertTrue(rows(tab).get(0).endsWith("init with channel test"));

        // After sorting, the last row is the newest, the saved-event line, whose detail offers a
        // JSON view of the event.
        row(tab, rows(tab).size() - 1).performClick();
        assertTrue(texts(dialog()).startsWith("日志详情 | ["));
        click(dialog(), "查看JSON");
        assertTrue(texts(dialog()).contains("\"event\": \"log_event\""));
        dialog().findViewById(R.id.close_btn).performClick();
        idle();
        // Closing the JSON dialog leaves the log detail open, and its copy takes the line with its
        // [logs] app prefix.
        click(dialog(), "复制");
        assertTrue(clipboard().endsWith("[logs] event saved: " + rows.get(0).split("event saved: ")[1]));

        tab.findViewById(R.id.clear).performClick();
        idle();
        click(dialog(), "清空");
        assertEquals(List.of(), rows(tab));
        // the share offers the log file through the FileProvider, every line in it
        tab.findViewById(R.id.share).performClick();
        // The share goes through a chooser, so the file intent is the EXTRA_INTENT of the started
        // activity.
        Intent share = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri file = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://" + app.getPackageName() + "/applog_devtools/log.txt", file.toString());
        String text = new String(Files.readAllBytes(new File(app.getFilesDir(), "applog_devtools/log.txt").toPath()), StandardCharsets.UTF_8);
        // Clearing the list did not empty the file: lines written before the clear are still in
        // it.
        assertTrue(text.contains("[logs] init with channel test\n") && text.contains("[logs] event saved: {"));
    }

    @Test
    public void networkTabListsRequestsFiltersSortsShowsDetailAndClears() throws Exception {
        IAppLogInstance appLog = appLog(new InitConfig("network", "test"));
        // With encryption and compression off, the request detail shows the body as plain JSON.
        appLog.setEncryptAndCompress(false);
        appLog.onEventV3("net_event", null);
        appLog.flush();
        View tab = tab(open("network"), R.id.nav_net, R.id.networkFragment);
        List<String> rows = rows(tab);
        // Two requests, newest first: the event upload from flush, then the config request.
        assertEquals(2, rows.size());
        assertTrue(rows.get(0).matches("200 \\| 上报事件接口 \\| [0-9: .-]+ \\| /service/2/app_log/\\?aid=network \\| \\d+ms \\| POST \\| 46字节"));
        assertTrue(rows.get(1).contains("| 服务配置接口 |"));

        ((EditText) tab.findViewById(R.id.keyword)).setText("log_settings");
        idle();
        // log_settings matches only the config request's URL.
        assertEquals(List.of(rows.get(1)), rows(tab));
        ((EditText) tab.findViewById(R.id.keyword)).setText("");
        tab.findViewById(R.id.more_btn).performClick();
        pick(tab.findViewById(R.id.type), "上报事件接口");
        assertEquals(List.of(rows.get(0)), rows(tab));
        pick(tab.findViewById(R.id.type), "接口不限");
        pick(tab.findViewById(R.id.method), "GET");
        assertEquals(List.of(), rows(tab));
        pick(tab.findViewById(R.id.method), "方式不限");
        tab.findViewById(R.id.sort).findViewById(R.id.btn).performClick();
        idle();
        // The sort reverses the two rows.
        assertEquals(List.of(rows.get(1), rows.get(0)), rows(tab));

        // After the sort, row 1 is the upload; its detail shows the URL, the content type, the
        // JSON body and the reply.
        row(tab, 1).performClick();
        idle();
        String detail = texts(dialog());
        assertTrue(detail.contains("/service/2/app_log/?aid=network | Content-Type: application/json | {\"header\":{\"aid\":\"network\""));
        assertTrue(detail.contains("{\"message\":\"success\",\"server_time\":"));
        tab.findViewById(R.id.clear).performClick();
        idle();
        click(dialog(), "清空");
        assertEquals(List.of(), rows(tab));
        // a row bound while its request waits, and bound again once it is answered, no longer looks waiting
        RecyclerView list = tab.findViewById(R.id.content);
        NetworkListAdapter adapter = (NetworkListAdapter) list.getAdapter();
        // The holder is created once and bound twice to position 0, the way a recycled row is
        // rebound.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        EventBus.global.get().post("applog_do_request_begin", json("{'nid':'n9','url':'http://127.0.0.1/n9','appId':'network'}"));
        idle();
        // First bind, while n9 has a begin but no end yet.
        adapter.bindViewHolder(holder, 0);
        EventBus.global.get().post("applog_do_request_end", json("{'nid':'n9','statusCode':200,'appId':'network'}"));
        idle();
        adapter.bindViewHolder(holder, 0);
        // Begin and end are matched by nid; the second bind must set the background back to the
        // normal item background.
        assertEquals(R.drawable.info_item_bg, shadowOf(holder.itemView.getBackground()).getCreatedFromResId());
    }

    @Test
    public void infoTabShowsTheInstancesIdentifiersEachInItsRowAndItsConfigCards() throws Exception {
        JSONObject[] registered = new JSONObject[1];
        // Captures the register-end payload for this app only, and keeps an earlier capture when
        // another app registers; its ids are the expected values below.
        EventBus.global.get().listen("applog_device_register_end", ids -> registered[0] = "info".equals(((JSONObject) ids).optString("appId")) ? (JSONObject) ids : registered[0]);
        collector.settings.put("batch_event_interval", 30);
        collector.experiments.put("shop_color", "blue");
        InitConfig config = new InitConfig("info", "test");
        config.setAbEnable(true);
        IAppLogInstance appLog = appLog(config);
        appLog.setUserUniqueID("user-7", "email");
        appLog.setHeaderInfo("carrier", "cmcc");
        appLog.onEventV3("info_event", null);
        appLog.flush();
        ViewGroup cards = tab(open("info"), R.id.nav_setting, R.id.baseInfoFragment).findViewById(R.id.body);
        // Card 0 stays as it is; every later ConfigCardView is opened by tapping its title, so its
        // rows are visible to parts.
        for (int i = 1; i < cards.getChildCount(); i++) {
            if (cards.getChildAt(i) instanceof ConfigCardView) {
                cards.getChildAt(i).findViewById(R.id.l_title).performClick();
            }
        }
        idle();
        List<String> shown = parts(cards);
        // The device ids are compared with the registration payload, since they are only known
        // once the device is registered.
        assertEquals("基本信息 | IID | " + registered[0].getString("installId") + " | UUID | user-7 | DID | " + registered[0].getString("did")
                + " | SSID | " + registered[0].getString("ssid") + " | BD_DID | " + registered[0].getString("bdDid") + " | 与服务端时间差 | 0秒", shown.get(0));
        assertEquals("初始化配置 | 服务域名配置 | SaaS默认 | AppLog版本号 | stand-in 1.0 | 全埋点开关 | 已关闭 | AB实验开关 | 已开启 | Fragment全埋点开关 | 已关闭 | 日志开关 | 已关闭 | 监控开关 | 已关闭 | 自动启动 | 已开启", shown.get(1));
        assertEquals("服务端配置 | batch_event_interval | 30", shown.get(2));
        // carrier, set through setHeaderInfo, carries an extra label before its value, yet the
        // value still shows.
        assertEquals("公共参数配置 | user_unique_id | user-7 | user_unique_id_type | email | carrier | (敏感参数) | cmcc | appId | info", shown.get(3));
        assertEquals("AB实验配置 | {\n  \"shop_color\": \"blue\"\n}", shown.get(4));

        ViewGroup ids = cards.getChildAt(0).findViewById(R.id.content);
        // Child 2 of the first card's content is the DID row, so its copy button copies the did.
        ids.getChildAt(2).findViewById(R.id.copy_btn).performClick();
        assertEquals(registered[0].getString("did"), clipboard());
        // The second-to-last card holds the experiments, and its copy gives them as JSON.
        cards.getChildAt(cards.getChildCount() - 2).findViewById(R.id.copy_btn).performClick();
        assertEquals("blue", new JSONObject(clipboard()).getString("shop_color"));
    }

    @Test
    public void thePanelsOwnInstanceSendsItsEventsWithTheFromAppHeaders() throws Exception {
        appLog(new InitConfig("own", "test"));
        View panel = open("own");
        ((EditText) tab(panel, R.id.nav_event, R.id.eventFragment).findViewById(R.id.keyword)).setText("buy");
        // Closing the panel is followed by its own instance's upload, the last one the collector
        // holds.
        panel.findViewById(R.id.close_btn).performClick();
        idle();
        // what it sent before the user picked the app went out with the app shown before
        assertTrue(collector.uploads.toString().contains("\"event\":\"devtools_open\""));
        JSONObject upload = collector.uploads.get(collector.uploads.size() - 1);
        JSONObject header = upload.getJSONObject("header");
        // The panel's instance sends under its own app id and names the host app by id, channel
        // and device id in the from_app headers.
        assertEquals(ClassPresence.INSTANCE.getDevtoolsAppId(), header.getString("aid"));
        assertEquals("own", header.getString("from_app_id"));
        assertEquals("test", header.getString("from_app_channel"));
        assertEquals(AppDebugState.getInstance("own").getDid().getValue(), header.getString("from_app_did"));
        String sent = upload.getJSONArray("event_v3").toString();
        // Showing the event tab, hiding the status tab, typing a keyword and closing the panel
        // must each leave an event in that upload.
        for (String event : new String[] {"devtools_tab_event_show", "devtools_tab_status_hidden", "devtools_search_event", "devtools_close"}) {
            assertTrue(event, sent.contains("\"event\":\"" + event + "\""));
        }
    }
}
