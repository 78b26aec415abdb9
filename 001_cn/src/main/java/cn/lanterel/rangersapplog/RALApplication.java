/*
 * Application subclass whose startup only runs the base Application onCreate.
 */
package cn.lanterel.rangersapplog;

import android.app.Application;

public class RALApplication extends Application {
    public static final String TAG = "DouYin";

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
