// Stand-in for the XG push service's XGPushTextMessage (an outside service that can't be had): a type the
// receiver's callbacks name.
package com.tencent.android.tpush;

public class XGPushTextMessage {
}
