// Stand-in for the AppLog analytics SDK's event bus (an outside SDK that can't be had): the SDK
// posts what it does under named topics to every subscription listening to the topic.
package com.bytedance.applog.log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

public class EventBus {

	/** The process-wide bus. */
	public static final AtomicReference<EventBus> global = new AtomicReference<>(new EventBus());

	private final Map<String, List<Subscription>> subscriptions = new ConcurrentHashMap<>();

	public void listen(String topic, Subscription subscription) {
		subscriptions.computeIfAbsent(topic, t -> new CopyOnWriteArrayList<>()).add(subscription);
	}

	/** Hands the payload to the topic's subscriptions, on the caller's thread. */
	public void post(String topic, Object payload) {
		List<Subscription> list = subscriptions.get(topic);
		if (list != null) {
			for (Subscription subscription : list) {
				subscription.sub(payload);
			}
		}
	}

	public interface Subscription {
		void sub(Object payload);
	}
}
