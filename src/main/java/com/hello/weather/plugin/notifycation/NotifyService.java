/*
 * Keeps an ongoing weather notification in the foreground. Each start command that carries a
 * NotifyBean under the "weatherBean" extra stores it along with its arrival time, and the private
 * startForeground() draws it into a custom RemoteViews layout. A main-thread Handler repeats that
 * redraw every minute, and a screen-on receiver repeats it when the display wakes, so the relative
 * age label stays current. The bean, updateTime, remoteViews and currentNotifyCation are shared by
 * all three paths, and onDestroy drops queued messages and nulls the bean so the loop stops.
 */
package com.hello.weather.plugin.notifycation;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.hello.weather.MainActivity;
import com.hello.weather.R;
import com.hello.weather.util.ImageUrlUtil;

import java.io.IOException;
import java.io.InputStream;

public class NotifyService extends Service {

    /**
     * Built once on the first draw and then updated in place on every refresh, so the click intent
     * that opens MainActivity is attached only once.
     */
    private RemoteViews remoteViews;
    /**
     * Non-null only after one build has succeeded; the screen-on receiver checks it to skip
     * redraws before any data has been shown.
     */
    private Notification currentNotifyCation;
    BroadcastReceiver mScreenOnReceiver ;

    public NotifyService() {
    }
    private NotifyBean notifyBean;
    /**
     * Arrival time of the current bean in epoch millis; getTimeDesc measures the age label from
     * it, and 0 means no bean has arrived yet.
     */
    private long updateTime = 0;
    @Override
    public void onCreate() {
        super.onCreate();
        registScreenNotification();
    }

    /**
     * Created on the first start that brings data and reused afterwards, so later starts only swap
     * the bean and never queue a second minute loop.
     */
    private Handler timeHander = null;
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // A start without extras, such as a restart with a null intent, leaves the previous
            // bean and loop untouched.
            if (intent != null && intent.getExtras() != null){
                notifyBean = (NotifyBean) intent.getExtras().getSerializable("weatherBean");
                updateTime = System.currentTimeMillis();
                if (timeHander == null) {
                    // Created on the service's main thread, so the handler posts to the main
                    // looper. Each message redraws and reschedules itself, and it stops
                    // rescheduling once onDestroy nulls notifyBean.
                    timeHander = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            if (notifyBean != null) {
                                //每分钟刷新一次通知
                                startForeground();
                                timeHander.sendEmptyMessageDelayed(0, 1000 * 60);
                            }
                        }
                    };
                    timeHander.sendEmptyMessageDelayed(0, 1000 * 60);
                }

                // Immediate redraw so that new data shows without waiting for the first minute
                // tick.
                startForeground();

            }
        }catch (Exception e){e.printStackTrace();}
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Applies notifyBean to the shared RemoteViews and posts the result as the foreground
     * notification. Any exception is printed, and the previously posted notification stays as it
     * was.
     */
    private void startForeground(){
        try {
            if (notifyBean == null){
                return ;
            }
            if (remoteViews == null){
                remoteViews = new RemoteViews(getPackageName(), R.layout.notify_layout);
                remoteViews.setOnClickPendingIntent(R.id.notifyContainer, PendingIntent.getActivity(this, 10001, new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
            }
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder;

            // Channels exist from Android O on. The package name is used as the id, so later calls
            // find the same channel, and re-creating an existing channel does not reset its sound,
            // light or vibration settings.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                NotificationChannel notificationChannel = new NotificationChannel(getPackageName(), getPackageName(), NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setSound(null, null);
                notificationChannel.enableLights(true);
                notificationChannel.enableVibration(false);
                notificationManager.createNotificationChannel(notificationChannel);
                builder = new NotificationCompat.Builder(this, getPackageName());
            }else {
                builder = new NotificationCompat.Builder(this);
            }
            // A logo name that the helper can't map gives 0, which falls back to the app logo.
            int resouceId = ImageUrlUtil.getResouceIdFromUrl(this, notifyBean.notifyLogo);
            builder.setSmallIcon(resouceId != 0 ? resouceId : R.mipmap.logo)
                    .setAutoCancel(false)
                    .setCustomContentView(remoteViews)
                    .setDefaults(Notification.FLAG_ONLY_ALERT_ONCE)
                    .setOnlyAlertOnce(true)
                    .setSound(null)
                    .setVibrate(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setVisibility(Notification.VISIBILITY_PUBLIC);
            }

            currentNotifyCation = builder.build();

            // Loads the image from the bundled flutter_assets folder; a missing file yields null,
            // which leaves the image view empty.
            remoteViews.setImageViewBitmap(R.id.weatherImg,getImageFromAssetsFile(notifyBean.weatherImgPath));

            // The quality text and its label are shown or hidden together. qualityDescColor must
            // be a string that Color.parseColor accepts, like "#FF0000"; otherwise the exception
            // ends this redraw in the catch below, before the notification is posted.
            if (TextUtils.isEmpty(notifyBean.qualityDesc)){
                remoteViews.setViewVisibility(R.id.weatherQualityLabel, View.GONE);
                remoteViews.setViewVisibility(R.id.weatherQuality, View.GONE);
            }else {
                remoteViews.setViewVisibility(R.id.weatherQualityLabel, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.weatherQuality, View.VISIBLE);
                remoteViews.setTextColor(R.id.weatherQuality, Color.parseColor(notifyBean.qualityDescColor));
                remoteViews.setTextViewText(R.id.weatherQuality, notifyBean.qualityDesc);
            }


            remoteViews.setTextViewText(R.id.weatherDesc, notifyBean.desc);

            if (TextUtils.isEmpty(notifyBean.gradeDesc)){
                remoteViews.setViewVisibility(R.id.weatheGrades, View.GONE);
            }else {
                remoteViews.setViewVisibility(R.id.weatheGrades, View.VISIBLE);
                remoteViews.setTextViewText(R.id.weatheGrades, notifyBean.gradeDesc);
            }

            if (TextUtils.isEmpty(notifyBean.dampnessDesc)){
                remoteViews.setViewVisibility(R.id.dampness, View.GONE);
            }else {
                remoteViews.setViewVisibility(R.id.dampness, View.VISIBLE);
                remoteViews.setTextViewText(R.id.dampness, notifyBean.dampnessDesc);
            }

            // Recomputed on every redraw, which is what the minute handler and the screen-on
            // receiver keep fresh.
            remoteViews.setTextViewText(R.id.timeDesc, getTimeDesc());

            // Uses a fixed id, so each call replaces the same notification instead of adding a new
            // one.
            startForeground(7777, currentNotifyCation);
        }catch (Exception e){e.printStackTrace();}
    }

    public void registScreenNotification() {
        try {
            IntentFilter screenOnFilter = new IntentFilter();
            screenOnFilter.addAction(Intent.ACTION_SCREEN_ON);
            mScreenOnReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    // Redraws only once a notification has been built, so waking the screen before
                    // any data has arrived does nothing.
                    if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                        if (currentNotifyCation != null){
                            startForeground();
                        }
                    }
                }
            };
            // Registered on the application context, so it must be removed through the same
            // context, as unRegistScrrenNotifacation does.
            getApplicationContext().registerReceiver(mScreenOnReceiver, screenOnFilter);
        }catch (Exception e){e.printStackTrace();}
    }

    public void unRegistScrrenNotifacation() {
        try {
            if (mScreenOnReceiver != null){
                getApplicationContext().unregisterReceiver(mScreenOnReceiver);
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Reads a path relative to the app's flutter_assets folder. Returns null when the file can't
     * be opened or decoded.
     */
    private Bitmap getImageFromAssetsFile(String fileName)
    {
        Bitmap bm = null;
        AssetManager am = getResources().getAssets();

        try
        {
            InputStream is = am.open("flutter_assets/" + fileName);
            bm = BitmapFactory.decodeStream(is);
            is.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return bm;

    }

    @Override
    public void onDestroy() {
        try {
            // Passing true also removes the notification from the shade.
            stopForeground(true);
            unRegistScrrenNotifacation();
            // Dropping queued messages and nulling the bean ends the minute loop, because
            // handleMessage reschedules only while a bean is present.
            if (timeHander != null)timeHander.removeCallbacksAndMessages(null);
            timeHander = null;
            notifyBean = null;
        }catch (Exception e){e.printStackTrace();}
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding is not supported.
        return null;
    }

    /**
     * Turns the age of the current data into a short label in whole, truncated units. Example: 90
     * minutes is 5,400,000 ms, which is past the one-hour limit of 3,600,000, so the code divides
     * by 3,600,000 and gives 1 with the hours suffix. Under a minute, or with no data yet, it
     * returns the "now" text.
     */
    private String getTimeDesc(){
        try {
            if (updateTime == 0){
                return "现在";
            }
            long time = System.currentTimeMillis() - updateTime;
            if (time < 1000 * 60){
                return "现在";
            }else if (time < 1000 * 60 * 60){
                return time / (1000 * 60) + "分钟前";
            }else if (time < 1000 * 60 * 60 * 24){
                return time / (1000 * 60 * 60) + "小时前";
            }else {
                return time / (1000 * 60 * 60 * 24) + "天前";
            }
        }catch (Exception e){e.printStackTrace();}

        return "";
    }
}
