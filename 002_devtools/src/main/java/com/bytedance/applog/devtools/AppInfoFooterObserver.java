/*
 * Forwards each JSON value from the observed LiveData to the fragment's addJsonSection, together
 * with the card view given at construction, so that a section is added to that card on every
 * change.
 */
package com.bytedance.applog.devtools;

import androidx.lifecycle.Observer;

import com.bytedance.applog.devtools.ui.AppInfoFragment;

import org.json.JSONObject;

public final class AppInfoFooterObserver implements Observer<JSONObject> {
    public final AppInfoFragment fragment;
    public final ConfigCardView info;

    public AppInfoFooterObserver(AppInfoFragment appInfoFragment, ConfigCardView configCardView) {
        this.fragment = appInfoFragment;
        this.info = configCardView;
    }

    @Override
    public final void onChanged(JSONObject json) {
        fragment.addJsonSection(info, json);
    }
}
