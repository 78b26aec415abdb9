/*
 * Drives the panel's singleton models directly, without the UI: events go into AppState and log
 * lines into LogFilter, a filter is set, and the shown helpers reapply the app-id filter, refresh
 * and idle the main thread before reading the filtered LiveData. Each test uses its own app id, so
 * entries that other tests added to the same singletons are filtered out. The validator test calls
 * EventValidator alone, and the meta-cache test inits AppLog against a local EventMetaServer.
 */
package com.bytedance.applog.devtools;

import static com.bytedance.applog.devtools.example.HostApp.idle;
import static com.bytedance.applog.devtools.example.HostApp.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bytedance.applog.InitConfig;
import com.bytedance.applog.devtools.ui.LogFragment;
import com.bytedance.applog.log.LogInfo;

import org.json.JSONArray;
import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import sandbox.EventMetaServer;

/** The rules the panel rests on: search, filters, clear, validation, share, the meta cache. */
public class RulesTest extends PanelTestBase {

    /**
     * These are the same singletons the base class resets before each test, so every test starts
     * from the default filters.
     */
    private final AppState events = AppState.Companion.getProvider().getInstance();
    private final LogFilter logs = LogFilter.Companion.getProviderInstance().getInstance();

    /** Adds an event of the app, as the bus hands it on, with its time and stage. */
    private void add(String appId, String type, String name, long time, EventStage stage) {
        // The JSON carries the name, the local time that orders the list, and a params object
        // whose color value is what the keyword RED matches below.
        events.addEvent(new TrackEvent(appId, type, UUID.randomUUID().toString(),
                json("{'event':'" + name + "','local_time_ms':" + time + ",'params':{'color':'red'}}"), stage, 0));
    }

    /** The names of the app's events the list shows. */
    private List<String> shown(String appId) {
        // The app-id filter must be set before the refresh, and idle runs the posted LiveData
        // value so getValue reflects this refresh.
        events.setAppIdFilter(appId);
        events.refreshEvents();
        idle();
        return events.getFilteredEvents().getValue().stream().map(TrackEvent::getEventName).collect(Collectors.toList());
    }

    /**
     * Works like shown, for log lines: applyFilters recomputes the list and idle delivers it.
     */
    private List<String> shownLogs(String appId) {
        logs.setAppIdFilter(appId);
        logs.applyFilters();
        idle();
        return logs.getFilteredLogs().getValue().stream().map(log -> log.message).collect(Collectors.toList());
    }

    @Test
    public void searchMatchesTheWholeEventOrItsNameWithEveryKeyword() {
        add("search", "EVENT_V3", "buy_gem", 1, EventStage.DB_SAVED);
        add("search", "EVENT_V3", "open_shop", 2, EventStage.DB_SAVED);
        events.setKeywordFilter("RED");
        assertEquals(List.of("open_shop", "buy_gem"), shown("search"));
        events.setTypeFilter(SearchMode.NAME);
        assertEquals(List.of(), shown("search"));
        events.setKeywordFilter("shop  OPEN");
        assertEquals(List.of("open_shop"), shown("search"));
        events.setKeywordFilter("buy shop");
        assertEquals(List.of(), shown("search"));
    }

    @Test
    public void eachFilterKeepsItsOwnEventsAndLogLines() {
        // Only retired gets meta for this app, and the code filter 0 below keeps just it.
        EventValidator.Companion.getInstance("filters").getEvents().put("retired", new EventMeta("retired", null, 0, Map.of()));
        add("filters", "EVENT_V3", "buy", 5, EventStage.UPLOADED);
        add("filters", "EVENT_V3", "retired", 4, EventStage.DB_SAVED);
        add("filters", "EVENT_V3", "launch", 3, EventStage.UPLOADED);
        add("filters", "EVENT_V3", "bav2b_click", 2, EventStage.UPLOAD_FAILED);
        add("filters", "LAUNCH", "app_launch", 1, EventStage.PACKED);
        add("other", "EVENT_V3", "buy", 6, EventStage.UPLOADED);
        // Each key is paired with the names it keeps, in descending time; bav2b_click falls under
        // two keys, and the other app's buy (time 6) never shows.
        String[][] byType = {{"EVENT_V3_0", "[buy, retired]"}, {"EVENT_V3_1", "[launch, bav2b_click]"}, {"EVENT_V3_2", "[bav2b_click]"}, {"LAUNCH", "[app_launch]"}};
        for (String[] type : byType) {
            events.setEventNameFilter(type[0]);
            assertEquals(type[1], shown("filters").toString());
        }
        events.setEventNameFilter("");
        // The status filter takes an EventStage ordinal and -1 turns it off; UPLOADED keeps buy
        // (time 5) and launch (time 3).
        events.setStatusFilter(EventStage.UPLOADED.ordinal());
        assertEquals(List.of("buy", "launch"), shown("filters"));
        events.setStatusFilter(-1);
        events.setCodeFilter(0);
        assertEquals(List.of("retired"), shown("filters"));

        logs.addLog(new LogInfo("filters", LogInfo.CATEGORY_EVENT, LogInfo.LEVEL_DEBUG, "event saved", null));
        logs.addLog(new LogInfo("filters", LogInfo.CATEGORY_REQUEST, LogInfo.LEVEL_ERROR, "upload failed: 500", null));
        logs.addLog(new LogInfo("other", LogInfo.CATEGORY_REQUEST, LogInfo.LEVEL_ERROR, "upload failed: 404", null));
        logs.setCategoryFilter(LogInfo.CATEGORY_EVENT);
        assertEquals(List.of("event saved"), shownLogs("filters"));
        logs.setCategoryFilter(-1);
        // A minimum of WARNING drops the DEBUG line and keeps the ERROR one.
        logs.setMinLevel(LogInfo.LEVEL_WARNING);
        assertEquals(List.of("upload failed: 500"), shownLogs("filters"));
        logs.setMinLevel(-1);
        // Both keywords must match regardless of case; the 404 line belongs to the other app and
        // is dropped by the app-id filter anyway.
        logs.setKeyword("FAILED 500");
        assertEquals(List.of("upload failed: 500"), shownLogs("filters"));
    }

    @Test
    public void clearHidesOrDeletesAndAClearAfterAnEarlierClearToo() {
        View ok = new View(app);
        add("clear", "EVENT_V3", "before", 1, EventStage.DB_SAVED);
        logs.addLog(new LogInfo("clear", 0, LogInfo.LEVEL_INFO, "before", null));
        // With both remove flags false, a clear only hides what is listed at that moment. A second
        // round shows that a clear made after an earlier one hides the newer entries, and that
        // later additions still show.
        for (int clear = 0; clear < 2; clear++) {
            ClearClickListener.ClearEventsListener.INSTANCE.onClick(ok);
            ClearLogConfirmListener.INSTANCE.onClick(ok);
            assertEquals(List.of(), shown("clear"));
            assertEquals(List.of(), shownLogs("clear"));
            // hidden, not deleted: what comes next shows
            assertTrue(events.getEvents().size() > 0 && logs.getOriginLogs().size() > 0);
            add("clear", "EVENT_V3", "after" + clear, 2 + clear, EventStage.DB_SAVED);
            logs.addLog(new LogInfo("clear", 0, LogInfo.LEVEL_INFO, "after" + clear, null));
            assertEquals(List.of("after" + clear), shown("clear"));
            assertEquals(List.of("after" + clear), shownLogs("clear"));
        }
        // With the flags set, a clear deletes, so the underlying lists end empty and only later
        // additions show.
        AppLogDevTools.removeEventWhenClear = true;
        AppLogDevTools.removeLogWhenClear = true;
        ClearClickListener.ClearEventsListener.INSTANCE.onClick(ok);
        ClearLogConfirmListener.INSTANCE.onClick(ok);
        assertEquals(List.of(), shown("clear"));
        assertEquals(List.of(), shownLogs("clear"));
        assertTrue(events.getEvents().isEmpty() && logs.getOriginLogs().isEmpty());
        add("clear", "EVENT_V3", "last", 9, EventStage.DB_SAVED);
        assertEquals(List.of("last"), shown("clear"));
    }

    @Test
    public void theValidatorFlagsNewIllegalDisabledAndMistypedNamesAndProperties() {
        // Before any meta is registered for this app, launch passes with null, while unknown names
        // get notes: T: for buy and W: for the one-letter b.
        EventValidator validator = EventValidator.Companion.getInstance("rules");
        assertNull(validator.checkEventName("launch"));
        assertEquals("T:新增事件（未获取到元数据）", validator.checkEventName("buy"));
        assertEquals("W:新增事件（未获取到元数据），且事件名不合法", validator.checkEventName("b"));
        // Registering meta changes the notes for unknown names. pay declares amount as int, item
        // as string and vip as boolean.
        validator.getEvents().put("pay", new EventMeta("pay", "支付", 1, Map.of("amount", new TextHolder("amount", "int"),
                "item", new TextHolder("item", "string"), "vip", new TextHolder("vip", "boolean"))));
        validator.getEvents().put("retired", new EventMeta("retired", null, 0, Map.of()));
        assertEquals("T:新增事件", validator.checkEventName("buy"));
        assertEquals("W:新增事件，且事件名不合法", validator.checkEventName("_buy"));
        assertEquals("W:事件已被禁用", validator.checkEventName("retired"));
        assertEquals("", validator.checkEventName("pay"));
        // 5.5 passes for the int property and TRUE for the boolean one, but ten and yes do not. A
        // number given for the string property gets a W: note. An unknown property gets T:, a
        // one-letter one gets W:, and a $-prefixed one gets null. Any property of an event with no
        // meta passes with an empty string.
        assertEquals("", validator.checkProperty("pay", "amount", "5.5"));
        assertEquals("W:属性名类型错误:Integer", validator.checkProperty("pay", "amount", "ten"));
        assertEquals("W:属性名类型错误:String，上报后会被强制转换", validator.checkProperty("pay", "item", 3));
        assertEquals("", validator.checkProperty("pay", "vip", "TRUE"));
        assertEquals("W:属性名类型错误:Boolean", validator.checkProperty("pay", "vip", "yes"));
        assertEquals("T:新增属性", validator.checkProperty("pay", "coupon", "c1"));
        assertEquals("W:新增属性，但属性名不合法", validator.checkProperty("pay", "c", "c1"));
        assertNull(validator.checkProperty("pay", "$screen_orientation", "x"));
        assertEquals("", validator.checkProperty("buy", "anything", 1));
    }

    @Test
    public void shareWritesEveryLogLineThoseClearedTooWithItsStackTrace() throws Exception {
        // The error line is cleared before sharing, yet the file still holds it with its stack
        // trace, so share writes hidden lines too. Each line reads [LEVEL] [appId] message, and
        // the trace frames are tab-indented.
        logs.addLog(new LogInfo("share", 0, LogInfo.LEVEL_ERROR, "boom", new IllegalStateException("bad state")));
        ClearLogConfirmListener.INSTANCE.onClick(new View(app));
        logs.addLog(new LogInfo("share", 0, LogInfo.LEVEL_INFO, "fine", null));
        new ShareLogClickListener(new LogFragment(host, null)).onClick(null);
        String text = new String(Files.readAllBytes(new File(app.getFilesDir(), "applog_devtools/log.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("[ERROR] [share] boom\nstacktrace: java.lang.IllegalStateException: bad state\n\tat com.bytedance.applog.devtools.RulesTest."));
        assertTrue(text.contains("[INFO] [share] fine\n"));
    }

    @Test
    public void eventMetasAreCachedForSixHours() throws Exception {
        // The service accepts the ak and sk key pair, records each request and serves one meta
        // named pay for the app cached.
        try (EventMetaServer service = new EventMetaServer()) {
            service.keys.put("ak", "sk");
            service.metas.put("cached", new JSONArray().put(json("{'name':'pay'}")));
            AppLogDevTools.setOpenApiAuthKey("cached", "ak", "sk");
            appLog(new InitConfig("cached", "test"));
            await(() -> AppDebugState.getInstance("cached").getTraceList().getValue() != null);
            int[] loaded = new int[1];
            // observeForever delivers the current value at once, so loaded is 1 before the second
            // init; reaching 2 with still one request shows that the metas came from the cache.
            AppDebugState.getInstance("cached").getTraceList().observeForever(metas -> loaded[0]++);
            appLog(new InitConfig("cached", "test"));
            await(() -> loaded[0] == 2);
            assertEquals(1, service.requests.size());
            // Backdating the stored timestamp by six hours (21,600,000 ms) plus 1 ms makes the
            // cache stale, so the third init requests again.
            EventMetaStore.INSTANCE.getPreferences().edit().putLong("event_meta_ts@cached", System.currentTimeMillis() - 6 * 3600_000L - 1).commit();
            appLog(new InitConfig("cached", "test"));
            await(() -> loaded[0] == 3);
            assertEquals(2, service.requests.size());
        }
    }
}
