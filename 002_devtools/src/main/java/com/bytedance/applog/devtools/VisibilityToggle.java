/*
 * Contract to hide or show a view group.
 */
package com.bytedance.applog.devtools;

public interface VisibilityToggle {
    void hide();

    void show();
}
