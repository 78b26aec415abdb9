/*
 * Uses a ContentProvider only for its onCreate hook, which Android calls while the app process
 * starts. When a context exists, onCreate adds an EventLogProcessor to LogProcessorHolder. It then
 * subscribes a fixed set of subscriber objects to named topics on the global EventBus, registers
 * an ActivityLifecycleTracker on the Application, and saves the Application in appContext for
 * other code. The data methods query, insert, update, delete and getType are stubs that return
 * null or 0, so the provider serves no data.
 */
package com.bytedance.applog.devtools.provider

import android.annotation.SuppressLint
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.util.Log
import com.bytedance.applog.devtools.ActivityLifecycleTracker
import com.bytedance.applog.devtools.BlockConfigSubscriber
import com.bytedance.applog.devtools.CollectedEventSubscriber
import com.bytedance.applog.devtools.ConfigObjectSubscriber
import com.bytedance.applog.devtools.ConfigSubscriber
import com.bytedance.applog.devtools.DbSavedEventSubscriber
import com.bytedance.applog.devtools.DevToolsSubscriber
import com.bytedance.applog.devtools.DevtoolsEventSubscriber
import com.bytedance.applog.devtools.DoRequestEndListener
import com.bytedance.applog.devtools.EventLogProcessor
import com.bytedance.applog.devtools.FilterConfigSubscriber
import com.bytedance.applog.devtools.InitSubscriber
import com.bytedance.applog.devtools.LaunchSubscriber
import com.bytedance.applog.devtools.MonitorConfigSubscriber
import com.bytedance.applog.devtools.PackedEventSubscriber
import com.bytedance.applog.devtools.ProfileSetSubscriber
import com.bytedance.applog.devtools.ProfileSubscriber
import com.bytedance.applog.devtools.RawEventSubscriber
import com.bytedance.applog.devtools.RequestSubscriber
import com.bytedance.applog.devtools.UserIdSubscriber
import com.bytedance.applog.log.EventBus
import com.bytedance.applog.log.LogProcessorHolder

class AppLifeCycleProvider : ContentProvider() {

    companion object {
        /**
         * Set by onCreate to the Application. It stays null until then, and it stays null if
         * onCreate had no context or the cast threw first.
         */
        @SuppressLint("StaticFieldLeak")
        var appContext: Context? = null
    }

    override fun onCreate(): Boolean {
        // Logs true or false to show whether a context was available.
        Log.d("AppLogDevTools", "Provider created: ${context != null}")
        if (context != null) {
            // The processor is added before any topic subscription.
            LogProcessorHolder.addProcessor(EventLogProcessor())
            // Each listen call binds one topic string to one subscriber. Some subscribers are
            // Kotlin objects passed directly, and others are singletons reached through INSTANCE.
            EventBus.global.get().listen("applog_init_begin", DevToolsSubscriber)
            EventBus.global.get().listen("applog_init_end", InitSubscriber)
            EventBus.global.get().listen("applog_start_end", LaunchSubscriber.INSTANCE)
            EventBus.global.get().listen("applog_device_register_end", ProfileSubscriber.INSTANCE)
            EventBus.global.get().listen("applog_local_did_load", ProfileSetSubscriber.INSTANCE)
            EventBus.global.get().listen("applog_update_config", ConfigSubscriber)
            EventBus.global.get().listen("applog_server_time_sync", RawEventSubscriber.INSTANCE)
            EventBus.global.get().listen("applog_set_abconfig", ConfigObjectSubscriber.INSTANCE)
            EventBus.global.get().listen("applog_remote_settings", MonitorConfigSubscriber.INSTANCE)
            EventBus.global.get().listen("applog_priority_config", FilterConfigSubscriber.INSTANCE)
            EventBus.global.get().listen("applog_sampling_config", BlockConfigSubscriber.INSTANCE)
            EventBus.global.get().listen("applog_set_header", UserIdSubscriber.INSTANCE)
            EventBus.global.get().listen("applog_event_receive", CollectedEventSubscriber.INSTANCE)
            EventBus.global.get().listen("applog_event_save_db", DbSavedEventSubscriber.INSTANCE)
            EventBus.global.get().listen("applog_event_pack", PackedEventSubscriber.INSTANCE)
            EventBus.global.get().listen("applog_event_upload_eid", DevtoolsEventSubscriber)
            EventBus.global.get().listen("applog_do_request_begin", RequestSubscriber)
            EventBus.global.get().listen("applog_do_request_end", DoRequestEndListener)
            (context as Application).registerActivityLifecycleCallbacks(ActivityLifecycleTracker())
            appContext = context as Application
        }
        // Returns true even when there was no context and nothing was registered.
        return true
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        // No cursor is returned, so queries get no data.
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        // Returns null, so no row URI is created.
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        // Reports zero rows deleted.
        return 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        // Reports zero rows updated.
        return 0
    }
}
