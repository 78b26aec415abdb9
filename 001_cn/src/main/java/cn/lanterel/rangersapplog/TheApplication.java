package cn.lanterel.rangersapplog;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class TheApplication extends Application {
    public static final String TAG = "DouYin";

    @Override
    public void onCreate() {
        super.onCreate();
        // 读取manifest信息
        try {
            // The meta-data values are read but not kept, and a missing package or meta-data is
            // ignored, so it does not stop startup.
            Bundle metaData = this.getPackageManager()
                    .getApplicationInfo(getApplicationContext().getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData == null) {
                metaData = Bundle.EMPTY;
            }
            metaData.getInt("rangersApplogappid");
            metaData.getString("rangersApplogchannel");
        } catch (PackageManager.NameNotFoundException e) {
        }
    }
}
