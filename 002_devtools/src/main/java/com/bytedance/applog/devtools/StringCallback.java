/*
 * Callback that receives one non-null string.
 */
package com.bytedance.applog.devtools;

import org.jetbrains.annotations.NotNull;

public interface StringCallback {
    void accept(@NotNull String str);
}
