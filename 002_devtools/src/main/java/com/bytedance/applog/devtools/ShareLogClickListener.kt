/*
 * Writes every log held by the LogFilter provider to a file under the app's files directory and
 * offers it through the system share chooser. It then reports a devtools_share_log event with the
 * log count. The file is exposed through FileProvider with the package name as its authority, so a
 * provider with that authority must be declared. Any failure while writing or sharing is printed
 * and swallowed, and the event is sent either way.
 */
package com.bytedance.applog.devtools

import android.content.Intent
import android.os.Build
import android.os.StrictMode
import android.view.View
import androidx.core.content.FileProvider
import com.bytedance.applog.devtools.ui.LogFragment
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.io.PrintWriter

class ShareLogClickListener(private val logFragment: LogFragment?) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The fragment and its context must be non-null, because this runs before the try block.
        val context = logFragment!!.context!!
        val folder = File(context.filesDir, "applog_devtools")
        if (!folder.exists()) {
            folder.mkdirs()
        }
        val file = File(folder.path, "log.txt")

        try {
            // FileOutputStream without append truncates the file, so each share replaces the
            // previous log.txt.
            val writer = PrintWriter(FileOutputStream(file))
            for (info in LogFilter.providerInstance.getInstance().originLogs) {
                var line = info.toString()
                if (info.throwable != null) {
                    // A stack trace is appended only when the entry's text does not already
                    // contain one.
                    if (!line.contains("stacktrace:")) {
                        line += "\nstacktrace: ${ClassPresence.stackTraceToString(info.throwable)}"
                    }
                }
                writer.println(line)
            }
            writer.close()

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                val builder = StrictMode.VmPolicy.Builder()
                StrictMode.setVmPolicy(builder.build())
                builder.detectFileUriExposure()
            }
            val intent = Intent(Intent.ACTION_SEND)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.putExtra(
                Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(
                    context,
                    this.logFragment.context!!.packageName,
                    file
                )
            )
            intent.type = "*/*"
            this.logFragment.context!!.startActivity(Intent.createChooser(intent, "分享"))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        val json = JSONObject()
        json.put("size", LogFilter.providerInstance.getInstance().originLogs.size)
        DevToolsAppLog.sendEvent("devtools_share_log", json)
    }
}
