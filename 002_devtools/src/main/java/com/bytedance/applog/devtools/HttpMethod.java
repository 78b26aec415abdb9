/*
 * HTTP method filter values, where toString gives the constant's name, such as POST.
 */
package com.bytedance.applog.devtools;

import org.jetbrains.annotations.NotNull;

public enum HttpMethod {
    ALL,
    GET,
    POST;

    @Override
    @NotNull
    public String toString() {
        return name();
    }
}
