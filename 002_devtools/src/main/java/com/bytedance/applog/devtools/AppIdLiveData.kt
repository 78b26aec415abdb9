/*
 * Keeps one lazily created, process-wide AppIdLiveData whose LiveData carries the selected app id;
 * setAppId posts an id only when it differs from the current value, so observers skip repeats.
 */
package com.bytedance.applog.devtools

import androidx.lifecycle.MutableLiveData

class AppIdLiveData {
    val appIdLiveData: MutableLiveData<String> = MutableLiveData()

    companion object {
        private var instance: AppIdLiveData? = null

        @Synchronized
        fun getInstance(): AppIdLiveData {
            if (instance == null) {
                instance = AppIdLiveData()
            }
            return instance!!
        }
    }

    @Synchronized
    fun setAppId(id: String) {
        if (id != appIdLiveData.value) {
            appIdLiveData.postValue(id)
        }
    }
}
