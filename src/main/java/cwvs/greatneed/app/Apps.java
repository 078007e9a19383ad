/*
 * Application subclass that stores itself and its application context in static fields during
 * onCreate, so the static helpers isLogin, getVersion and getAppContext can reach a Context
 * without one being passed in. Those helpers rely on onCreate having run first, since instance is
 * null until then. isLogin reads the stored user from ConfigContext and opens the login screen
 * when no user id is present.
 */
package cwvs.greatneed.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import cwvs.greatneed.activity.LoginActivity;
import cwvs.greatneed.httpUtil.ConfigContext;
import cwvs.greatneed.utils.StringUtils;

/**
 * 全局 Application
 */
public class Apps extends Application {

    // 整个应用程序的 Context
    protected static Context applicationContext;
    
    protected static Apps instance ;
    
    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = this.getApplicationContext();
        instance = this ;
        Log.i("cwvs----", "application");
        // Installing a policy built from an untouched builder leaves no VM-level StrictMode checks
        // enabled.
        if (Build.VERSION.SDK_INT >= 24) {
            //7.0 不允许泄露文件资源
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
    }

    public void restartApp() {
        // 退出进程
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    /**
     * Returns false when there is no stored user or its USERS_ID is empty, after starting
     * LoginActivity; otherwise returns true. FLAG_ACTIVITY_NEW_TASK is required because the
     * application, not an activity, starts it.
     */
    public static boolean isLogin(){
        if (ConfigContext.getUserInfo()==null
                ||
                (StringUtils.isEmpty(ConfigContext.getUserInfo().getUSERS_ID())
                )){
            Intent intent = new Intent(instance, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            instance.startActivity(intent);
            return  false;
        }
        return  true;
    }
    /**
     * 获取程序版本号
     */
    public static String getVersion() {
        // Any failure, such as the package not being found, is printed and the method returns an
        // empty string rather than null.
        try{
            PackageManager pm = instance.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(instance.getPackageName(), 0);
            return pi.versionName;
        }catch (Exception e){
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Ends the process through restartApp whenever a thread throws an exception that nothing
     * catches.
     */
    private Thread.UncaughtExceptionHandler restartHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
           restartApp();
        }
    };


    /**
     * 返回应用程序 Context
     */
    public static Context getAppContext() {
        return applicationContext;
    }


    public static Apps getInstance(){
        return instance ;
    }


}
