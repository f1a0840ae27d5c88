package ch.syvifen.syvifen;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Static holder for the application context and the running flag; all static fields stay null
 * until onCreate has run.
 */
public class SyvifenApplication extends Application {
    private static Context appContext;
    private static AtomicBoolean runningFlag;
    private static String customPackageName = null;

    /**
     * @return the stored context if it is an activity, otherwise null
     */
    public static Activity getCurrentActivity() {
        return appContext instanceof Activity ? (Activity) appContext : null;
    }

    public static String getAppPackageName() {
        // A non-null customPackageName takes precedence over the real package name.
        if(customPackageName!=null){
            return customPackageName;
        }else{
            return getAppContext().getPackageName();
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static SharedPreferences getPreferences() {
        // The file is named after the real package name, not customPackageName, so it is the same
        // file that SyvifenFcmListenerService opens with getPackageName().
        return appContext.getSharedPreferences(getAppContext().getPackageName(), MODE_PRIVATE);
    }

    public static AtomicBoolean getRunningFlag() {
        return runningFlag;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        runningFlag = new AtomicBoolean(true);
    }
}
