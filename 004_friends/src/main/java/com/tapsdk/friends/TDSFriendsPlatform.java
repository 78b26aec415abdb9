/*
 * Tracks whether the friends module may run its socket connection: a user with a session token is
 * logged in, the tracked activity is in the foreground, and a network is available. setActivity
 * stores the activity weakly and hooks a system network callback and application lifecycle
 * callbacks, which update two static flags. When the tracked activity resumes, or a network
 * appears while the other conditions hold, TDSFriendWSService.checkConnection is called.
 */
package com.tapsdk.friends;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.text.TextUtils;

import com.tapsdk.bootstrap.account.TDSUser;
import com.tapsdk.friends.service.TDSFriendWSService;

import java.lang.ref.WeakReference;

public class TDSFriendsPlatform {

    /**
     * Held weakly so a finished activity is not kept alive; getActivity returns null once it has
     * been collected.
     */
    private WeakReference<Activity> activityWeakReference;
    /**
     * Starts false, so checkRunState stays false until the network callback first reports
     * onAvailable.
     */
    private static boolean currentNetworkState;
    /**
     * Starts true, so the app counts as foreground until the tracked activity is stopped.
     */
    private static boolean currentAppState = true;

    /**
     * A null activity is ignored. A later call replaces the tracked activity and registers further
     * callbacks alongside the earlier ones.
     */
    protected void setActivity(Activity activity) {
        if (activity != null) {
            activityWeakReference = new WeakReference<>(activity);
            registerNetCallback();
            activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // Only the tracked activity changes the flag; other activities of the app are
                    // ignored.
                    if (activityWeakReference != null &&
                            activity == activityWeakReference.get()) {
                        currentAppState = true;
                        if (hasLogin() && currentNetworkState) {
                            TDSFriendWSService.getInstance().checkConnection();
                        }
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    if (activityWeakReference != null &&
                            activity == activityWeakReference.get()) {
                        // Background is marked on stop rather than on pause, so a paused but still
                        // visible activity keeps counting as foreground.
                        currentAppState = false;
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    public Activity getActivity() {
        if (activityWeakReference != null) {
            return activityWeakReference.get();
        }
        return null;
    }

    public boolean checkRunState() {
        return hasLogin() && currentAppState && currentNetworkState;
    }

    public boolean hasLogin() {
        // Logged in means that a current user exists and that its session token is non-empty.
        return TDSUser.getCurrentUser() != null && !TextUtils.isEmpty(TDSUser.getCurrentUser().getSessionToken());
    }

    private void registerNetCallback() {
        if (getActivity() != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkRequest request = new NetworkRequest.Builder().build();

            connectivityManager.registerNetworkCallback(request, new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    currentNetworkState = true;
                    // currentNetworkState was just set to true, so in effect this checks login and
                    // foreground.
                    if (hasLogin() && currentNetworkState && currentAppState) {
                        TDSFriendWSService.getInstance().checkConnection();
                    }
                }

                @Override
                public void onUnavailable() {
                    super.onUnavailable();
                    currentNetworkState = false;
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    currentNetworkState = false;
                }
            });
        }
    }

    private enum Singleton {
        INSTANCE;
        private final TDSFriendsPlatform instance;

        Singleton() {
            instance = new TDSFriendsPlatform();
        }
    }

    public static TDSFriendsPlatform getInstance() {
        return Singleton.INSTANCE.instance;
    }
}
