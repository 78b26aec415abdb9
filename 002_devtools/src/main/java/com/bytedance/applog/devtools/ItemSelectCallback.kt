/*
 * Declares a two-method selection callback and nests AuthUtils inside it. AuthUtils closes streams
 * while swallowing IOException, and computes a lowercase hex HMAC-SHA256 signature. hmacSha256
 * encodes both the message and the secret as UTF-8, and it returns an empty string if any step
 * throws.
 */
package com.bytedance.applog.devtools

import android.util.Log
import java.io.Closeable
import java.io.IOException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

internal interface ItemSelectCallback {
    fun onSelect(result: String)
    fun onDismiss()

    object AuthUtils {
        fun closeQuietly(closeable: Closeable?) {
            try {
                closeable?.close()
            } catch (e: IOException) {
            }
        }

        fun hmacSha256(msg: String, secret: String): String {
            var hash: String = ""
            try {
                val sha256_HMAC = Mac.getInstance("HmacSHA256")
                val secret_key =
                    SecretKeySpec(secret.toByteArray(), "HmacSHA256")
                sha256_HMAC.init(secret_key)
                val bytes = sha256_HMAC.doFinal(msg.toByteArray())
                val sb = StringBuilder()
                var i = 0
                while (bytes != null && i < bytes.size) {
                    // Masking with 0xFF turns a negative byte such as -1 into 255 ("ff") rather
                    // than a sign-extended value. A one-digit result such as 0x0a gives "a" and
                    // gets a leading 0, so every byte is two characters and the full signature is
                    // 64.
                    val hex = Integer.toHexString(bytes[i].toInt() and 0xFF)
                    if (hex.length == 1) {
                        sb.append('0')
                    }
                    sb.append(hex)
                    i++
                }
                hash = sb.toString().lowercase()
            } catch (e: Throwable) {
                Log.e("VolcEngineAuthUtils", "sha256Hmac failed", e)
            }
            return hash
        }
    }
}
