/*
 * Marks a service named "TapFriends" whose one method, "init", passes the activity and config
 * straight to TDSFriends.init.
 */
package com.tapsdk.friends;

import android.app.Activity;

import com.tds.common.annotation.Keep;
import com.tds.common.entities.TapConfig;
import com.tds.common.isc.IscMethod;
import com.tds.common.isc.IscService;

@Keep
@IscService("TapFriends")
public class IscTapFriendsService {

    @IscMethod("init")
    public static void init(Activity activity, TapConfig tapConfig) {
        TDSFriends.init(activity, tapConfig);
    }
}
