/*
 * Watches screen broadcasts, and each time the screen turns off it opens LockScreenActivity with
 * the latest NotifyBean received through onStartCommand, so the page is ready when the device
 * wakes. The receiver is registered from onCreate until onDestroy, and screen-on and unlock events
 * are only logged.
 */
package com.hello.weather.plugin.notifycation.lockscreen;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.hello.weather.plugin.notifycation.NotifyBean;

public class LockScreenService extends Service {



    public LockScreenService() {
    }
    private NotifyBean notifyBean;
    /**
     * Screen on and off broadcasts reach only receivers registered at runtime, which is why this
     * receiver is registered in onCreate.
     */
    private BroadcastReceiver mScreenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                Log.e(LockScreenActivity.TAG, "onReceive: 监听到锁屏广播");
                launchLockScreenActivity(context);
            } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                Log.e(LockScreenActivity.TAG, "onReceive: 监听到亮屏广播");
            } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                Log.e(LockScreenActivity.TAG, "onReceive: 监听到解锁");
            }
        }
    };
    private void launchLockScreenActivity(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, LockScreenActivity.class);
            // NEW_TASK is required to start an activity from a non-activity context such as this
            // service; EXCLUDE_FROM_RECENTS keeps the page out of the recents list.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            // Without a bean the activity still opens, but with its weather area hidden.
            if (notifyBean != null){
                intent.putExtra("weatherBean",notifyBean);
            }
            context.startActivity(intent);
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(LockScreenActivity.TAG, "onCreate: LockScreenService启动" );
        //注册开屏、锁屏、解锁广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(mScreenOffReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent != null && intent.getExtras() != null){
                // Later starts replace the bean, so the next screen-off shows the newest data;
                // starts without extras keep the old one.
                notifyBean = (NotifyBean) intent.getExtras().getSerializable("weatherBean");
            }
        }catch (Exception e){e.printStackTrace();}
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mScreenOffReceiver != null) {
            // Nulling the field after unregistering keeps a second pass from unregistering it
            // twice.
            unregisterReceiver(mScreenOffReceiver);
            mScreenOffReceiver = null;
        }
        Log.e(LockScreenActivity.TAG, "onDestroy: LockScreenService销毁");
    }

}
