/*
 * Receives share-link intents. The data URI goes to TDSFriendCommonCore.dispatchShareMessage, and
 * if the SDK is not yet initialised the app's launch activity is started. The activity always
 * finishes itself in onCreate.
 */
package com.tapsdk.friends;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tapsdk.friends.utils.LogUtil;

public class TDSFriendsRouterPageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        if (intent != null && intent.getData() != null) {
            LogUtil.logd(" find share link = " + intent.getData());
            TDSFriendCommonCore.getInstance().dispatchShareMessage(intent.getData().toString());
        }
        if (!TDSFriendCommonCore.getInstance().checkInit()) {
            launchApp();
        }
        finish();
    }

    private void launchApp() {
        PackageManager pm = getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage(getPackageName());
        startActivity(launchIntent);
    }
}
