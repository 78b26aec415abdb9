// Stand-in for the AppLog analytics SDK's log processor interface (an outside SDK that can't be
// had): receives each log line the SDK writes.
package com.bytedance.applog.log;

public interface ILogProcessor {
	void onLog(LogInfo log);
}
