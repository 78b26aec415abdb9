/*
 * TextProvider that renders the wrapped object with toString, so the object must not be null.
 */
package com.bytedance.applog.devtools;

import org.jetbrains.annotations.NotNull;

public final class ObjectTextProvider implements TextProvider {
    public final Object value;

    public ObjectTextProvider(Object obj) {
        this.value = obj;
    }

    @Override // com.bytedance.applog.devtools.TextProvider
    @NotNull
    public String asText() {
        return this.value.toString();
    }
}
