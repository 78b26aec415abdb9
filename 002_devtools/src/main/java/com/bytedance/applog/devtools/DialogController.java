/*
 * Dialog contract: show it, ask canDismiss, and be told onDismiss.
 */
package com.bytedance.applog.devtools;

public interface DialogController {
    boolean canDismiss();

    void onDismiss();

    void show();
}
