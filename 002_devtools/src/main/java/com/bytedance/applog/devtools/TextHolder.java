/*
 * Mutable holder for a nullable string value that is set at construction.
 */
package com.bytedance.applog.devtools;

import org.jetbrains.annotations.Nullable;

public final class TextHolder {
    @Nullable
    public String value;

    public TextHolder(@Nullable String name, @Nullable String value) {
        this.value = value;
    }
}
