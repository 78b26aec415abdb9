package com.bytedance.applog.devtools

import com.bytedance.applog.log.EventBus.Subscription

/**
 * 初始化完成后，更新对应实例的状态。
 */
internal object InitSubscriber : Subscription {
    override fun sub(subscribed: Any?) {
        // A null payload is ignored.
        if (subscribed == null) {
            return
        }
        ClassPresence.ensureInitialized()
        // The panel's own app ID never gets a status update; any other payload must be a String.
        if (subscribed != ClassPresence.getDevtoolsAppId()) {
            AppDebugState.registry.getInstance(subscribed as String).initStatus.postValue("已初始化")
        }
    }
}
