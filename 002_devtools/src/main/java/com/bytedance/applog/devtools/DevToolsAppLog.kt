/*
 * Creates a separate AppLog instance for the devtools panel itself and reports panel events
 * through it. init runs only once: it configures a quiet instance with auto start and tracking
 * turned off, resumes it on the held activity when there is one, and then follows the selected app
 * id for the rest of the process. FromAppIdObserver copies the selected app's id, channel, ssid,
 * did and bdDid into this instance's headers and follows that app's params. sendEvent and
 * setHeader do nothing until init has set the instance.
 */
package com.bytedance.applog.devtools

import android.content.Context
import androidx.lifecycle.Observer
import com.bytedance.applog.AppLog
import com.bytedance.applog.IAppLogInstance
import com.bytedance.applog.InitConfig
import org.json.JSONObject

class DevToolsAppLog {
    companion object AppLogHelper {

        var appLogInstance: IAppLogInstance? = null

        @Synchronized
        fun init(context: Context) {
            // This check runs under @Synchronized, so repeated or concurrent calls create and
            // configure the instance only once.
            if (appLogInstance != null) return
            val instance = AppLog.newInstance()
            appLogInstance = instance
            if (appLogInstance != null) {
                ClassPresence.check()
                val config = InitConfig("YOUR_APP_ID", "debug")
                config.setAppName("devtools-panel")
                config.setAutoTrackEnabled(false)
                config.setAbEnable(false)
                config.setAutoTrackFragmentEnabled(false)
                config.setLogEnable(false)
                config.setMonitorEnabled(false)
                config.setAutoStart(false)
                appLogInstance!!.setEncryptAndCompress(false)
                appLogInstance!!.setHeaderInfo("devtools_version", "2.2.1")
                appLogInstance!!.init(context, config)
                val activity = DevToolsDialog.helper.getActivityRef()?.get()
                if (activity != null) {
                    appLogInstance!!.onResume(activity)
                }
                // The observer is added with observeForever and never removed, so it lives as long
                // as the process.
                AppDebugState.registry.currentAppId.observeForever(FromAppIdObserver(appLogInstance!!))
            }
        }

        fun sendEvent(event: String, params: JSONObject? = null) {
            appLogInstance?.onEventV3(event, params)
        }

        fun setHeader(key: String, value: String?) {
            appLogInstance?.setHeaderInfo(key, value)
        }

        class FromAppIdObserver(val instance: IAppLogInstance) : Observer<String> {
            // The app whose params the domain observer follows
            private var domainAppId: String? = null
            private val domainObserver = ServiceDomainObserver(this)

            override fun onChanged(id: String) {
                if (id.isNullOrEmpty()) return
                // The params observer is detached from the previously selected app before it is
                // attached to the new one, so only one app's params are followed at a time.
                domainAppId?.let { AppDebugState.registry.getInstance(it).paramsLiveData.removeObserver(domainObserver) }
                domainAppId = id
                AppDebugState.registry.getInstance(id!!).paramsLiveData.observeForever(domainObserver)

                appLogInstance?.flush()

                instance.setHeaderInfo("from_app_id", id)
                // from_app_id is always set, but the headers below are set only when their value
                // is non-null. A header left by an earlier app therefore stays when the new app
                // has no value for it.
                AppDebugState.registry.getInstance(id!!).channel.value?.let {
                    instance.setHeaderInfo("from_app_channel", it)
                }
                AppDebugState.registry.getInstance(id!!).ssid.value?.let {
                    instance.setHeaderInfo("from_app_ssid", it)
                }
                AppDebugState.registry.getInstance(id).did.value?.let {
                    instance.setHeaderInfo("from_app_did", it)
                }
                AppDebugState.registry.getInstance(id).bdDid.value?.let {
                    instance.setHeaderInfo("from_app_bd_did", it)
                }
            }

        }
    }
}
