// Stand-in for the SDK maker's common library (com.tds.common): marks a service the engine bridge
// may call.
package com.tds.common.bridge;

public interface IBridgeService {
}
