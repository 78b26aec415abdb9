/*
 * Declares a logging sink with one method per log level, each taking a tag, a message and an
 * optional throwable, plus a default implementation that writes every call to logcat.
 */
package com.bytedance.device_register;

import android.util.Log;

import androidx.annotation.Nullable;

interface DrLogWriter {

  void logV(String tag, String msg, @Nullable Throwable tr);

  void logD(String tag, String msg, @Nullable Throwable tr);

  void logI(String tag, String msg, @Nullable Throwable tr);

  void logE(String tag, String msg, @Nullable Throwable tr);

  void logW(String tag, String msg, @Nullable Throwable tr);

  /**
   * Forwards each call unchanged to the android.util.Log method of the same level, with no
   * filtering or formatting of its own.
   */
  class LogcatWriter implements DrLogWriter {

    @Override
    public void logV(String tag, String msg, Throwable tr) {
      Log.v(tag, msg, tr);
    }

    @Override
    public void logD(String tag, String msg, Throwable tr) {
      Log.d(tag, msg, tr);
    }

    @Override
    public void logI(String tag, String msg, Throwable tr) {
      Log.i(tag, msg, tr);
    }

    @Override
    public void logE(String tag, String msg, Throwable tr) {
      Log.e(tag, msg, tr);
    }

    @Override
    public void logW(String tag, String msg, Throwable tr) {
      Log.w(tag, msg, tr);
    }
  }

}
