package com.bytedance.applog.devtools;

import static com.bytedance.applog.devtools.example.HostApp.idle;
import static com.bytedance.applog.devtools.example.HostApp.json;
import static com.bytedance.applog.devtools.example.HostApp.parts;
import static com.bytedance.applog.devtools.example.HostApp.row;
import static com.bytedance.applog.devtools.example.HostApp.rows;
import static com.bytedance.applog.devtools.example.HostApp.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.bytedance.applog.IAppLogInstance;
import com.bytedance.applog.InitConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import sandbox.EventMetaServer;

/** Each job of the panel, on what the host's AppLog instance does, as a user drives the panel. */
public class PanelTest extends PanelTestBase {

    @Test
    public void statusStepsMoveAsTheInstanceStartsFetchesItsConfigAndUploads() throws Exception {
        collector.settings.put("全埋点开关", true);
        InitConfig config = new InitConfig("status", "test");
        config.setAutoStart(false);
        IAppLogInstance appLog = appLog(config);
        appLog.onEventV3("status_event", null);
        View panel = open("status");
        List<String> steps = parts(panel.findViewById(R.id.check_version).getParent());
        assertEquals("SDK版本 | 版本号 | stand-in 1.0 | 全埋点版本 | 否", steps.get(0));
        assertEquals("初始化 | APP ID | status | 渠道 | test | 启动状态 | 已初始化 | 服务环境 | 私有化", steps.get(1));
        assertEquals("功能模块 | 全埋点开关 | 关闭 | AB实验开关 | 关闭 | H5打通开关 | 关闭 | DevTools版本 | 2.2.1 | DevTools功能 | AK&SK未设置", steps.get(2));
        assertEquals(List.of("4 | 远程配置 | 检测中...", "5 | 数据上报 | 检测中..."), steps.subList(3, 5));
        // the missing keys make the modules step a warning
        assertEquals(View.VISIBLE, panel.findViewById(R.id.check_version).findViewById(R.id.complete_icon).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.check_module).findViewById(R.id.complete_icon).getVisibility());

        appLog.start();
        idle();
        steps = parts(panel.findViewById(R.id.check_version).getParent());
        assertTrue(steps.get(1).contains("启动状态 | 已启动"));
        assertTrue(steps.get(2).startsWith("功能模块 | 全埋点开关 | 本地关闭,服务开启"));
        assertEquals("远程配置 | 服务配置接口 | 正常", steps.get(3));
        assertEquals("数据上报 | 自定义埋点采集 | 正常 | 数据本地缓存 | 正常", steps.get(4));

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
        appLog.flush();
        appLog.onEventV3("buy_skin", null);
        View tab = tab(open("events"), R.id.nav_event, R.id.eventFragment);
        List<String> rows = rows(tab);
        assertEquals(3, rows.size());
        assertTrue(rows.get(0).matches("buy_skin \\| 1项异常 \\| buy_skin \\| [0-9:]+ \\| \\d+ \\| 已缓存 \\| V3 \\| 未录入"));
        assertTrue(rows.get(2).startsWith("buy_gem | 1项异常 | buy_gem") && rows.get(2).endsWith("已上报 | V3 | 未录入"));
        assertEquals("全部 | 3 | 成功 | 2 | 缓存 | 1 | 异常 | 3", texts((View) tab.findViewById(R.id.event_total_num).getParent()));

        ((EditText) tab.findViewById(R.id.keyword)).setText("buy");
        idle();
        assertEquals(2, rows(tab).size());
        tab.findViewById(R.id.more_btn).performClick();
        pick(tab.findViewById(R.id.filter_local_status), "上报成功");
        assertEquals(1, rows(tab).size());
        assertTrue(rows(tab).get(0).startsWith("buy_gem"));
        pick(tab.findViewById(R.id.filter_local_status), "全部上报状态");
        tab.findViewById(R.id.sort).findViewById(R.id.btn).performClick();
        idle();
        assertTrue(rows(tab).get(0).startsWith("buy_gem"));

        row(tab, 0).performClick();
        idle();
        assertTrue(texts(dialog()).startsWith("参数 | 1 | 事件名 | 1 | {\n  \"event\": \"buy_gem\""));
        dialog().findViewById(R.id.close_btn).performClick();
        row(tab, 0).findViewById(R.id.copy_btn).performClick();
        assertEquals("buy_gem", new JSONObject(clipboard()).getString("event"));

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
            service.keys.put("ak1", "sk1");
            service.metas.put("metas", new JSONArray().put(json("{'name':'pay','cn_name':'支付','params':[{'name':'amount','value_type':'int'}]}"))
                    .put(json("{'name':'retired','status':0}")));
            AppLogDevTools.setOpenApiAuthKey("metas", "ak1", "sk1");
            IAppLogInstance appLog = appLog(new InitConfig("metas", "test"));
            await(() -> AppDebugState.getInstance("metas").getTraceList().getValue() != null);
            assertEquals(List.of("app_id=metas&nc=false&t=tob"), service.requests);
            appLog.onEventV3("pay", json("{'amount':'ten','coupon':'c1'}"));
            appLog.onEventV3("retired", null);
            appLog.onEventV3("-bad name", null);
            View tab = tab(open("metas"), R.id.nav_event, R.id.eventFragment);
            List<String> rows = rows(tab);
            assertTrue(rows.get(0).startsWith("-bad name | 1项异常 |") && rows.get(0).endsWith("| 未录入"));
            assertTrue(rows.get(1).startsWith("retired | 1项异常 |") && rows.get(1).endsWith("| 已禁用"));
            assertTrue(rows.get(2).startsWith("支付 | 2项异常 | pay |") && rows.get(2).endsWith("| 状态正常"));
            row(tab, 2).performClick();
            idle();
            assertTrue(texts(dialog()).startsWith("参数 | 2 | 新增 | 1 | 异常 | 1 | {"));
            dialog().findViewById(R.id.close_btn).performClick();

            // the service enables the event again: pull brings it
            service.metas.put("metas", new JSONArray().put(json("{'name':'retired','status':1}")));
            tab.findViewById(R.id.pull).performClick();
            await(() -> "元数据已刷新".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("app_id=metas&nc=true&t=tob", service.requests.get(1));
            assertTrue(rows(tab).get(1).matches("retired \\| retired \\| .* \\| 状态正常"));
            // a wrong secret key gets no metas
            AppLogDevTools.setOpenApiAuthKey("metas", "ak1", "sk2");
            tab.findViewById(R.id.pull).performClick();
            await(() -> "未获取到任何元数据".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(3, service.requests.size());
        }
    }
}
