/*
 * Builds the main devtools panel. It tints the background, shows the current app id with a popup
 * list for switching apps, wires the close button and switches five tab pages through a map of nav
 * holders. The last chosen tab is kept in the devtools_cache preferences under nav_btn and
 * restored on open, with status as the default. bind stores the dialog in a static weak reference,
 * so open shows that dialog again instead of building a new one while it is still reachable.
 * Observers added with observeForever keep the title, the app list and the metadata observer in
 * step with AppDebugState.
 */
package com.bytedance.applog.devtools

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.bytedance.applog.devtools.ui.AppInfoFragment
import com.bytedance.applog.devtools.ui.EventFragment
import com.bytedance.applog.devtools.ui.LogFragment
import com.bytedance.applog.devtools.ui.NetworkFragment
import com.bytedance.applog.devtools.ui.StatusFragment
import com.bytedance.applog.devtools.ui.component.NavItemView
import java.lang.ref.WeakReference

internal class MainPanelDialog : InflatedPanel(R.layout.main_panel) {
    override fun bind(
        dialog: DevToolsDialog,
        contentView: View
    ) {
        // 设置单例引用
        dialogRef = WeakReference<DevToolsDialog>(dialog)
        if (AppLogDevTools.trackEnabled) {
            DevToolsAppLog.init(contentView.context)
        }

        val bgColor = Color.parseColor("#F0F2F3F8");
        val panelBackground = dialog.layoutController.contentView as RelativeLayout
        // Background tint lists exist only from Lollipop on; older versions get
        // setBackgroundColor, which replaces the background drawable with a plain color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            panelBackground.setBackgroundTintList(ColorStateList.valueOf(bgColor))
        } else {
            panelBackground.setBackgroundColor(bgColor)
        }

        // 标题数据观察
        val appIdBtn = contentView.findViewById<LinearLayout>(R.id.app_id_btn)
        val appIdText = contentView.findViewById<TextView>(R.id.app_id_text)
        // The title gets the current value right away, and the observer below handles later
        // changes.
        appIdText.setText(AppDebugState.currentAppId.value)

        val filterListener = AppIdSelectListener()
        // An unset app id list starts the popup empty, and AppIdListObserver refills it when
        // values arrive.
        val appIds = AppDebugState.appIds.value ?: listOf()
        val appIdList = ListPopupMenu(appIdBtn, appIds, filterListener, showOnClick = true)
        // observeForever delivers the current value at once when one is set, then every later
        // change, with no lifecycle owner.
        AppDebugState.appIds.observeForever(AppIdListObserver<List<String>>(appIdList))
        AppDebugState.currentAppId.observeForever(AppIdObserver<String>(appIdText))
        // 关闭按钮
        contentView.findViewById<RelativeLayout>(R.id.close_btn)
            .setOnClickListener(CloseClickListener(dialog))

        // =============== 分页 ==================

        val statusPanel = contentView.findViewById<StatusFragment>(R.id.statusFragment)
        val settingPanel = contentView.findViewById<AppInfoFragment>(R.id.baseInfoFragment)
        val logPanel = contentView.findViewById<LogFragment>(R.id.logFragment)
        val eventPanel = contentView.findViewById<EventFragment>(R.id.eventFragment)
        val networkPanel = contentView.findViewById<NetworkFragment>(R.id.networkFragment)

        val statusBtn = contentView.findViewById<NavItemView>(R.id.nav_status)
        val eventBtn = contentView.findViewById<NavItemView>(R.id.nav_event)
        val logBtn = contentView.findViewById<NavItemView>(R.id.nav_log)
        val settingBtn = contentView.findViewById<NavItemView>(R.id.nav_setting)
        val netBtn = contentView.findViewById<NavItemView>(R.id.nav_net)
        // Keys are the tab codes that are stored under nav_btn and passed to selectTab.
        val navItems = mutableMapOf<String, NavItemHolder>()
        navItems["status"] = NavItemHolder(statusBtn, statusPanel, "devtools_tab_status")
        navItems["event"] = NavItemHolder(eventBtn, eventPanel, "devtools_tab_event")
        navItems["log"] = NavItemHolder(logBtn, logPanel, "devtools_tab_log")
        navItems["setting"] = NavItemHolder(settingBtn, settingPanel, "devtools_tab_info")
        navItems["net"] = NavItemHolder(netBtn, networkPanel, "devtools_tab_net")

        val prefs = contentView.context.applicationContext.getSharedPreferences("devtools_cache", Context.MODE_PRIVATE)
        // A missing key or a stored null both fall back to status.
        val navBtn = prefs.getString("nav_btn", "status") ?: "status"
        selectTab(navItems, navBtn)

        // One editor is created here and shared by every tab's click listener.
        val editor = prefs.edit()
        for (ent in navItems.entries) {
            ent.value.navItem?.setOnClickListener(NavItemClickListener(this, navItems, ent, editor))
        }

        DevToolsAppLog.sendEvent("devtools_open")
    }

    /**
     * Walks every holder. The one whose key equals btnCode gets the selected icon, blue text, a
     * visible indicator and a route plus _show event, and every other holder gets the unselected
     * look, a hidden indicator and a route plus _hidden event. Events are sent only for holders
     * with a non-null route. Example: "log" shows the log tab and hides the four others, and an
     * unknown code leaves every tab unselected.
     */
    fun selectTab(navItems: MutableMap<String, NavItemHolder>, btnCode: String) {
        for (ent in navItems.entries) {
            val item = ent.value
            if (ent.key == btnCode) {
                // nav item
                item.navItem?.run {
                    icon.setImageDrawable(styleAttributes.getDrawable(R.styleable.DevTools_selected_icon))
                    text.setTextColor(Color.parseColor("#1664FF"))
                }
                item.indicator?.visibility = View.VISIBLE
                item.route?.run {
                    DevToolsAppLog.sendEvent(this + "_show")
                }
            } else {
                item.navItem?.run {
                    icon.setImageDrawable(styleAttributes.getDrawable(R.styleable.DevTools_unselected_icon))
                    text.setTextColor(Color.parseColor("#86909C"))
                }
                item.indicator?.visibility = View.GONE
                item.route?.run {
                    DevToolsAppLog.sendEvent(this + "_hidden")
                }
            }
        }
    }

    override fun getBounds(): Rect = Rect(-1, 12, -1, -1)

    override fun shouldShow(): Boolean {
        return false
    }


    override fun onHidden() {
        DevToolsAppLog.sendEvent("devtools_close")
        DevToolsAppLog.appLogInstance?.flush()
    }

    class CloseClickListener(private val dialog: DevToolsDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            dialog.layoutController.dismiss()
        }
    }

    // 标题 Observer
    internal class AppIdObserver<T>(private val appIdText: TextView) : Observer<String> {
        /**
         * This is the metadata observer for the last app id shown, kept so the next change can
         * remove it; it is null before the first change.
         */
        private var metaObserver: EventMetaObserver? = null

        /**
         * Every app id change moves the metadata observer from the earlier app to this one.
         */
        override fun onChanged(appId: String) {
            appIdText.text = appId
            metaObserver?.let { AppDebugState.registry.getInstance(it.appId).traceList.removeObserver(it) }
            metaObserver = EventMetaObserver(appId)
            AppDebugState.registry.getInstance(appId)
                .traceList.observeForever(metaObserver!!)
        }
    }

    internal class AppIdListObserver<T>(private val menu: ListPopupMenu) :
        Observer<List<String>> {
        override fun onChanged(items: List<String>) {
            menu.items = items
            menu.populateItems()
        }
    }

    /**
     * Choosing an entry passes its text to setCurrentAppId; dismissing the popup does nothing.
     */
    internal class AppIdSelectListener : ItemSelectCallback {
        override fun onSelect(item: String) {
            AppDebugState.registry.setCurrentAppId(item)
        }

        override fun onDismiss() {
        }
    }

    companion object MainPanelLauncher {
        // 单例引用
        @SuppressLint("StaticFieldLeak")
        @JvmField
        var dialogRef: WeakReference<DevToolsDialog>? = null

        // 打开主界面
        @Synchronized
        fun open() {
            // The dialog saved by bind is reused while it is still reachable. Otherwise a new
            // panel is built, but only when DevToolsDialog.contextRef has been set, and nothing is
            // shown without it.
            val dialog = dialogRef?.get()
            if (dialog != null) {
                dialog.show()
            } else {
                val panel = MainPanelDialog()
                if (DevToolsDialog.contextRef != null) {
                    DevToolsDialog(panel).show()
                }
            }
        }
    }
}
