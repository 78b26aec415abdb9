/*
 * Forwards each JSON value from the observed LiveData to the fragment's fillConfigItems, together
 * with the card view given at construction, so that the card's config items are refilled on every
 * change.
 */
package com.bytedance.applog.devtools;

import androidx.lifecycle.Observer;

import com.bytedance.applog.devtools.ui.AppInfoFragment;

import org.json.JSONObject;

public final class AppInfoHeaderObserver implements Observer<JSONObject> {
    public final AppInfoFragment fragment;
    public final ConfigCardView info;

    public AppInfoHeaderObserver(AppInfoFragment appInfoFragment, ConfigCardView configCardView) {
        this.fragment = appInfoFragment;
        this.info = configCardView;
    }

    @Override
    public final void onChanged(JSONObject json) {
        fragment.fillConfigItems(info, json);
    }
}
