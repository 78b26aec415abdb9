/*
 * Groups stateless helpers used across the devtools: runtime class checks, AES decryption,
 * clipboard and status-bar access, JSON app id checks and exception formatting. check and
 * ensureInitialized are the ones tied to the AppLog host, and the rest are independent utilities.
 */
package com.bytedance.applog.devtools

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.bytedance.applog.devtools.provider.AppLifeCycleProvider
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject

object ClassPresence {

    val privacyKeys = listOf(
        "mc", "access", "openudid", "oaid", "cdid",
        "serial_number", "sim_serial_number", "udid", "udid_list",
        "carrier", "mcc_mnc",
        "google_aid"
    )

    // App id under which the devtools reports its own events
    fun getDevtoolsAppId(): String = "YOUR_APP_ID"

    /**
     * Catching Throwable makes link and initialization errors count as absent too; Class.forName
     * also runs the class's static initializers.
     */
    fun classExists(clz: String): Boolean {
        return try {
            Class.forName(clz)
            true
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * Key and IV bytes are the low 8 bits of each character's code. A key length AES rejects, a
     * bad IV, wrong padding or any other failure yields null instead of throwing.
     */
    @Suppress("SameParameterValue")
    fun decryptAes(cipherText: ByteArray, key: String, iv: String) = kotlin.runCatching {
        val cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING")
        val aes = SecretKeySpec(ByteArray(key.length) { key[it].code.toByte() }, "AES")
        cipher.init(Cipher.DECRYPT_MODE, aes, IvParameterSpec(ByteArray(iv.length) { iv[it].code.toByte() }))
        cipher.doFinal(cipherText)
    }.getOrNull()

    fun copyToClipboard(context: Context, data: String, toast: String?) {
        val clipboard = ContextCompat.getSystemService(context, ClipboardManager::class.java)
        val clip = ClipData.newPlainText("data", data)
        // A missing clipboard service leaves the clip unset, but the toast still shows.
        clipboard?.setPrimaryClip(clip)

        if (toast != null) {
            Toast.makeText(context, toast, Toast.LENGTH_SHORT).show()
        }
    }

    @SuppressLint("InternalInsetResource")
    fun getStatusBarHeight(context: Context): Int {
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // Returns 0 when the platform has no such dimension.
        return if (resourceId > 0) {
            context.resources.getDimensionPixelSize(resourceId)
        } else 0
    }

    /**
     * Devtools listens to AppLog's event bus, which older AppLog versions lack.
     */
    fun check() {
        if (!classExists("com.bytedance.applog.log.EventBus")) {
            Log.w("AppLogDevTools", "AppLog has no event bus, devtools sees nothing")
        }
    }

    /**
     * Once a host instance is initialized, the panel's own instance is made ready too, on the main
     * thread whatever thread the host initialized on.
     */
    fun ensureInitialized() {
        val context = AppLifeCycleProvider.appContext
        // Nothing is posted unless tracking is enabled and the app context is already known.
        if (AppLogDevTools.trackEnabled && context != null) {
            Handler(Looper.getMainLooper()).post { DevToolsAppLog.init(context) }
        }
    }

    fun isEmpty(json: JSONObject): Boolean = json.length() == 0

    @JvmStatic
    fun isDevToolsApp(json: JSONObject): Boolean {
        // optString gives an empty string when appId is absent.
        return json.optString("appId") == getDevtoolsAppId()
    }

    @JvmStatic
    fun getAppId(json: JSONObject): String {
        return json.optString("appId", "")
    }

    fun stackTraceToString(e: Throwable): String {
        val strBuilder = StringBuilder()
        var t: Throwable = e
        // Appends each throwable and its frames, then moves to its cause until there is none, so
        // chained causes follow in order.
        loop@ while (true) {
            strBuilder.append(t.toString())
            t.stackTrace.forEach { element -> strBuilder.append("\n\tat ").append(element) }
            t = t.cause ?: break@loop
        }
        return strBuilder.toString()
    }

}
