/*
 * Supplies a non-null text form of some value.
 */
package com.bytedance.applog.devtools;

import org.jetbrains.annotations.NotNull;

public interface TextProvider {
    @NotNull
    String asText();
}
