package cn.lanterel.rangersapplog;

import android.app.Application;
import android.content.pm.PackageManager;

public class TheApplication extends Application {
    public static final String TAG = "DouYin";

    @Override
    public void onCreate() {
        super.onCreate();
        // 读取manifest信息
        try {
            // The meta-data values are read but not kept, and a missing package is ignored, so it
            // does not stop startup.
            this.getPackageManager()
                    .getApplicationInfo(getApplicationContext().getPackageName(), PackageManager.GET_META_DATA).metaData.getInt("rangersApplogappid");
            this.getPackageManager()
                    .getApplicationInfo(getApplicationContext().getPackageName(), PackageManager.GET_META_DATA).metaData.getString("rangersApplogchannel");
        } catch (PackageManager.NameNotFoundException e) {
        }
    }
}
