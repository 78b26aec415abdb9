// Stand-in for the AppLog analytics SDK's log processor registry (an outside SDK that can't be
// had): every log line the SDK writes goes to each processor added.
package com.bytedance.applog.log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LogProcessorHolder {

	private static final List<ILogProcessor> processors = new CopyOnWriteArrayList<>();

	public static void addProcessor(ILogProcessor processor) {
		processors.add(processor);
	}

	public static void onLog(LogInfo log) {
		for (ILogProcessor processor : processors) {
			processor.onLog(log);
		}
	}
}
