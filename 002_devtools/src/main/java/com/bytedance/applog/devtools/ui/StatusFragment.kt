/*
 * Drives a debug start-up check panel of five status rows, each put into a checking state when the
 * view is built. The view follows AppDebugState.currentAppId: on each new app id, observeApp
 * detaches the observers held in its fields and attaches fresh tracker, config and init observers
 * to that app's LiveData. Request and event observers are attached only when startObserveRequests
 * or startObserveEvents is called, and observeApp clears them again. All observers use
 * observeForever, so they outlive any lifecycle and are kept in fields only so that a later call
 * can remove them.
 */
package com.bytedance.applog.devtools.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import com.bytedance.applog.devtools.AppDebugState
import com.bytedance.applog.devtools.AppState
import com.bytedance.applog.devtools.CacheStatusObserver
import com.bytedance.applog.devtools.ClassPresence
import com.bytedance.applog.devtools.ConfigStateObserver
import com.bytedance.applog.devtools.CustomEventStatusObserver
import com.bytedance.applog.devtools.EventSendStatusObserver
import com.bytedance.applog.devtools.KeyRegistry
import com.bytedance.applog.devtools.NetworkInfo
import com.bytedance.applog.devtools.NetworkMonitor
import com.bytedance.applog.devtools.R
import com.bytedance.applog.devtools.RequestStatusObserver
import com.bytedance.applog.devtools.StatusObserver
import com.bytedance.applog.devtools.TrackerStateObserver
import com.bytedance.applog.devtools.ui.component.StatusItemView
import org.json.JSONObject

/**
 * Debug 启动检查
 */
class StatusFragment(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    internal val versionItem: StatusItemView
    internal val initItem: StatusItemView
    internal val moduleItem: StatusItemView
    internal val remoteItem: StatusItemView
    val uploadItem: StatusItemView
    /**
     * Each observer is kept so the next registration can remove it from the LiveData it was added
     * to; null means none is registered.
     */
    private var trackerObserver: Observer<JSONObject>? = null
    private var configObserver: Observer<JSONObject>? = null
    private var initObserver: Observer<String>? = null
    private var networkObserver: Observer<List<NetworkInfo>>? = null
    private var sendStatusObserver: Observer<List<String>>? = null
    private var collectedObserver: Observer<List<String>>? = null
    private var dbSavedObserver: Observer<List<String>>? = null
    // The app whose data the tracker, config and init observers were added to
    private var observedApp: AppDebugState? = null

    companion object {
        /**
         * 更新模块状态
         */
        internal fun StatusFragment.updateStatusItems(
            appId: String,
            isFullTrackBuild: Boolean,
            localConfig: JSONObject,
            remoteConfig: JSONObject
        ) {
            // Insertion order is kept, so the module row lists entries in the order they are put
            // here.
            val statusItems = LinkedHashMap<String, String>()

            val localFullTrackSwitch = localConfig.optBoolean("全埋点开关", false)
            val remoteFullTrackSwitch = remoteConfig.optBoolean("全埋点开关", false)
            // Agreeing local and service switches give a single on or off word; differing ones
            // give the local state and the service state joined by a comma.
            val fullTrackSwitch = when {
                localFullTrackSwitch == remoteFullTrackSwitch -> if (localFullTrackSwitch) "开启" else "关闭"
                else -> "${if (localFullTrackSwitch) "本地开启" else "本地关闭"},${if (remoteFullTrackSwitch) "服务开启" else "服务关闭"}"
            }.let {
                // The warning prefix is added only when both sides are on but the build is not a
                // full-track build; for example, local true, remote true and isFullTrackBuild
                // false give the W: form of the single on word.
                if (!isFullTrackBuild && localFullTrackSwitch && remoteFullTrackSwitch) "W:${it}但非全埋点版本"
                else it
            }
            statusItems.put("全埋点开关", fullTrackSwitch)

            val localAbSwitch = localConfig.optBoolean("AB实验开关", false)
            val remoteAbSwitch = remoteConfig.optBoolean("AB实验开关", false)
            val abSwitch = when {
                localAbSwitch == remoteAbSwitch -> if (localAbSwitch) "开启" else "关闭"
                else -> "${if (localAbSwitch) "本地开启," else "本地关闭,"}${if (remoteAbSwitch) "服务开启" else "服务关闭"}"
            }
            statusItems.put("AB实验开关", abSwitch)

            // Only the local config is read for this switch; a missing key counts as off.
            val h5Switch = localConfig.optBoolean("H5打通开关", false).let { if (it) "开启" else "关闭" }
            statusItems.put("H5打通开关", h5Switch)

            statusItems["DevTools版本"] = "2.2.1"
            // An app id with no entry in the meta cache gets an extra warning row.
            if (!KeyRegistry.metaCache.containsKey(appId)) {
                statusItems["DevTools功能"] = "W:AK&SK未设置"
            }

            moduleItem.showCompleted(statusItems)
        }

        /**
         * 监听应用状态
         */
        private fun StatusFragment.observeApp(appId: String) {
            // Checked once per app switch and passed to both the tracker and the config observer.
            val hasTracker = ClassPresence.classExists("com.bytedance.applog.tracker.Tracker")

            trackerObserver?.let {
                observedApp?.paramsLiveData?.removeObserver(it)
                trackerObserver = null
            }
            // The old observers are removed from the app they were added to, not from the new one.
            trackerObserver = TrackerStateObserver(this@observeApp, hasTracker, appId)
            AppDebugState.getInstance(appId).paramsLiveData.observeForever(trackerObserver!!)
            configObserver?.let {
                observedApp?.deviceInfo?.removeObserver(it)
                configObserver = null
            }
            configObserver = ConfigStateObserver(this@observeApp, appId, hasTracker)
            AppDebugState.getInstance(appId).deviceInfo.observeForever(configObserver!!)
            // Drop observers left over from an earlier registration
            initObserver?.let {
                observedApp?.initStatus?.removeObserver(it)
                initObserver = null
            }
            // Set only after the three per-app removals above, so those removals still target the
            // previously observed app.
            observedApp = AppDebugState.getInstance(appId)
            networkObserver?.let {
                NetworkMonitor.getInstance().networkList.removeObserver(it)
                networkObserver = null
            }
            sendStatusObserver?.let {
                AppState.provider.getInstance().uploadStatuses.removeObserver(it)
                sendStatusObserver = null
            }
            collectedObserver?.let {
                AppState.provider.getInstance().collected.removeObserver(it)
                collectedObserver = null
            }
            dbSavedObserver?.let {
                AppState.provider.getInstance().dbSaved.removeObserver(it)
                dbSavedObserver = null
            }
            // Only the init observer is re-created here; the network, send-status, collected and
            // db-saved observers are just cleared, and their steps wait for this app again.
            remoteItem.showChecking()
            uploadItem.showChecking()
            initObserver = StatusObserver(this@observeApp, appId)
            AppDebugState.getInstance(appId).initStatus.observeForever(initObserver!!)
        }
    }

    init {
        inflate(context, R.layout.fragment_status, this)
        versionItem = findViewById(R.id.check_version)
        initItem = findViewById(R.id.check_init)
        moduleItem = findViewById(R.id.check_module)
        remoteItem = findViewById(R.id.check_remote)
        uploadItem = findViewById(R.id.check_upload)

        versionItem.showChecking()
        initItem.showChecking()
        moduleItem.showChecking()
        remoteItem.showChecking()
        uploadItem.showChecking()

        // observeForever delivers the current value at once if one is set, so the first app's
        // observers can be attached during construction.
        AppDebugState.currentAppId.observeForever { observeApp(it) }
    }

    /**
     * The remote step follows the app's requests to the service paths the network tab knows.
     */
    fun startObserveRequests(appId: String) {
        // Without this removal the earlier observer would stay attached and keep reporting
        // alongside the new one.
        networkObserver?.let { NetworkMonitor.getInstance().networkList.removeObserver(it) }
        // Paths whose value is empty are dropped before the observer matches requests.
        val paths = NetworkFragment.pathValues.filterValues { it.isNotEmpty() }
        // Each call starts with a new empty map, so progress from an earlier call is not carried
        // over.
        networkObserver = RequestStatusObserver(this, appId, paths, mutableMapOf())
        NetworkMonitor.getInstance().networkList.observeForever(networkObserver!!)
    }

    /**
     * The upload step follows the app's events: collected, cached in the database and sent.
     */
    fun startObserveEvents(appId: String) {
        val state = AppState.provider.getInstance()
        sendStatusObserver?.let { state.uploadStatuses.removeObserver(it) }
        collectedObserver?.let { state.collected.removeObserver(it) }
        dbSavedObserver?.let { state.dbSaved.removeObserver(it) }
        // One map is shared by all three observers, so the collected, cached and sent results go
        // into the same place.
        val status = linkedMapOf<String, String>()
        sendStatusObserver = EventSendStatusObserver(this, appId, status).also { state.uploadStatuses.observeForever(it) }
        collectedObserver = CustomEventStatusObserver(this, appId, status).also { state.collected.observeForever(it) }
        dbSavedObserver = CacheStatusObserver(this, appId, status).also { state.dbSaved.observeForever(it) }
    }
}
