// Stand-in for the SDK maker's common library (com.tds.common): the engine bridge's callback, the
// way a bridge method hands its answer (JSON text) back to the engine.
package com.tds.common.bridge;

public interface BridgeCallback {
	void onResult(String result);
}
