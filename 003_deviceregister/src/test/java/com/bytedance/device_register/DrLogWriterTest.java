/*
 * Checks that the logcat writer sends each of its five level methods to android.util.Log under the
 * given tag, in call order, with the message unchanged, while Robolectric's ShadowLog records the
 * calls for reading back by tag.
 */
package com.bytedance.device_register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.util.Log;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DrLogWriterTest {

  @Test
  public void logcatWriterLogsEachLevel() {
    DrLogWriter writer = new DrLogWriter.LogcatWriter();
    Throwable error = new IllegalStateException("boom");
    writer.logV("dr", "v", null);
    writer.logD("dr", "d", null);
    writer.logI("dr", "i", null);
    writer.logW("dr", "w", null);
    writer.logE("dr", "e", error);

    List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("dr");
    int[] levels = {Log.VERBOSE, Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR};
    String[] messages = {"v", "d", "i", "w", "e"};
    assertEquals(5, logs.size());
    for (int i = 0; i < 5; i++) {
      assertEquals(levels[i], logs.get(i).type);
      assertEquals(messages[i], logs.get(i).msg);
    }
    // assertSame checks identity: the error call hands Log the very throwable it was given.
    assertSame(error, logs.get(4).throwable);
  }
}
