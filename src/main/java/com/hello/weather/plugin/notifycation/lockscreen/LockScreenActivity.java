/*
 * Full-screen page shown over the lock screen with a clock, the weather carried in a NotifyBean
 * and, by chance, a native ad. onCreate sets the window flags for showing over the keyguard, binds
 * the views and fills them from the launching intent. Only then does it decide whether to load an
 * ad, because the bean supplies loadPercent. A main-thread Handler refreshes the clock every ten
 * seconds until onDestroy, onNewIntent refills the weather for an existing instance, and the page
 * closes only through the swipe layout because back is ignored.
 */
package com.hello.weather.plugin.notifycation.lockscreen;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.ad.listener.APNativeADListener;
import com.ap.android.trunk.sdk.ad.nativ.APNative;
import com.hello.weather.R;
import com.hello.weather.plugin.notifycation.NotifyBean;
import com.hello.weather.util.StatusBarUtil;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class LockScreenActivity extends Activity {

    public static final String TAG = "LockScreenActivity";
    private View notifyContainer;
    private LinearLayout myNativeView;
    /**
     * Shimmer effect on the hint text. It is started in onResume and cancelled in onPause, so it
     * runs only while the page is visible.
     */
    private Shimmer shimmer = new Shimmer();
    private boolean mPause;
    private ImageView backImg;
    private TextView timeText;
    private TextView dateText;
    private ImageView weatherImg;
    private TextView imgDesc;
    private TextView weatherDesc;
    private TextView weatherQualityLabel;
    private TextView weatherQuality;
    private TextView weatheGrades;
    private TextView dampness;

    private ShimmerTextView shimmerTextView;
    /**
     * Current ad loader. Each loadAd call destroys and replaces it, and the activity forwards its
     * resume, pause and destroy events to it.
     */
    private APNative apNative;

    private Handler timeHander = null;
    /**
     * Set only on the older-version path; onDestroy uses it to turn the keyguard back on.
     */
    private KeyguardManager.KeyguardLock keyguardLock;
    /**
     * Percent chance that an ad is requested; it stays 100 until a bean overrides it.
     */
    private int loadPercent = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置全屏
        Window win = getWindow();
        // Above API 23 the window shows over the keyguard and asks to dismiss it. Older versions
        // turn the keyguard off through a KeyguardLock instead, until onDestroy turns it back on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (win != null) {
                win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
                win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                // Applied here and again on every resume, since the flags that hide the navigation
                // bar can be cleared while the page is away.
                fullScrren();
            }
        } else {
            if (win != null) {
                win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            if (km != null) {
                keyguardLock = km.newKeyguardLock("LockScreen");
                keyguardLock.disableKeyguard();
            }
        }

        setContentView(R.layout.lock_screen_layout);


        initView();

        // Must run before isLoadAd, because it copies the bean's loadPercent that the random check
        // reads.
        parseNotifyBean(getIntent());
        if (isLoadAd()){
            // Sizes are converted from dp to pixels for the current screen density.
            loadAd("YOUR_AD_PLACEMENT_ID", dp2Px(328), dp2Px(185));
        }

        if (timeHander == null) {
            // Tied to the main looper; each message updates the clock and reposts itself, and
            // onDestroy removes pending messages to end the loop. The first tick comes ten seconds
            // in, because initView has already drawn the clock once.
            timeHander = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    refreashTime();
                    timeHander.sendEmptyMessageDelayed(0, 1000 * 10);
                }
            };
            timeHander.sendEmptyMessageDelayed(0, 1000 * 10);

        }

    }

    /**
     * nextInt(100) gives 0 to 99, so the chance is loadPercent out of 100. A value of 30 loads
     * about three times in ten, 0 never loads, and 100 or more always loads.
     */
    public boolean isLoadAd(){
        Random random = new Random();
        int ran = random.nextInt(100);
        return ran < loadPercent;
    }

    /**
     * Acts only above API 23. It replaces the translucent status bar with a transparent, app-drawn
     * one and sets immersive sticky flags that hide the navigation bar and let content lie under
     * the status bar.
     */
    public void fullScrren() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //隐藏导航栏，内容延伸到状态栏下方
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            window.getDecorView().setSystemUiVisibility(option);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);

        }
    }

    /**
     * Reused by refreashTime across ticks; only the main thread calls refreashTime, so the shared
     * formatter and Calendar are never used concurrently.
     */
    SimpleDateFormat hourMinutesFormat = new SimpleDateFormat("HH:mm");
    /**
     * Indexed by DAY_OF_WEEK minus one, and Calendar counts Sunday as 1, so Sunday maps to index
     * 0.
     */
    String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    Calendar cal = Calendar.getInstance();
    public void refreashTime(){
        //格式化输出时间，去除秒
        Date date = new Date();
        timeText.setText(hourMinutesFormat.format(date));
        cal.setTime(date);
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        String weekDay = (w >= 0 && w <= 6) ? weekDays[w] : "";
        // Calendar.MONTH is zero-based, hence the plus one, so January shows as 1.
        dateText.setText((cal.get(Calendar.MONTH) + 1) + "月" + cal.get(Calendar.DATE) + "日  " + weekDay);
    }

    /**
     * Must run after setContentView. It also draws the clock once, so the page isn't blank before
     * the first ten-second tick.
     */
    public void initView(){
        notifyContainer = findViewById(R.id.notifyContainer);
        backImg = findViewById(R.id.backImg);
        timeText = findViewById(R.id.timeText);
        dateText = findViewById(R.id.dateText);
        weatherImg = findViewById(R.id.weatherImg);
        imgDesc = findViewById(R.id.imgDesc);
        weatherDesc = findViewById(R.id.weatherDesc);
        weatherQualityLabel = findViewById(R.id.weatherQualityLabel);
        weatherQuality = findViewById(R.id.weatherQuality);
        weatheGrades = findViewById(R.id.weatheGrades);
        dampness = findViewById(R.id.dampness);
        shimmerTextView = findViewById(R.id.shimmer_tv);
        shimmer.setDuration(5000);

        myNativeView = findViewById(R.id.adContainer);

        refreashTime();

        ((SwipeBackLayout)findViewById(R.id.swipebacklayout)).setSwipeBackListener(new SwipeBackLayout.SwipeBackListener() {

            @Override
            public void onDragging(boolean isDraging) {

            }

            @Override
            public void onFinish() {
                finish();
            }
        });
    }

    //给statusbar区域增加补丁用
    public void paddingStatusBar(View notifyContainer){
        // Top padding equal to the status bar height keeps content clear of the bar when the
        // window is drawn under it.
        notifyContainer.setPadding(0,StatusBarUtil.getStatusBarHeight(this),0,0);
    }

    /**
     * Destroys any previous loader before creating a new one, so only one ad request fills the
     * container. On success, the ad's exposure view replaces whatever the container held, and the
     * ad is then shown.
     */
    private void loadAd(String slotId, int width, int height){

        try {
            if (apNative != null){
                apNative.destroy();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        apNative = new APNative(this, slotId, new APNativeADListener() {
            @Override
            public void success(APBaseAD apBaseAD, String s) {
                try {
                    myNativeView.removeAllViews();
                    myNativeView.addView(apNative.getExposureView(myNativeView, ViewGroup.LayoutParams.MATCH_PARENT));
                    apNative.show();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(APBaseAD apBaseAD, String s, String s1) {
                Log.e("sss", "sss");
            }

            @Override
            public void click(APBaseAD apBaseAD, String s) {

            }

            @Override
            public void videoShowFailed(APBaseAD apBaseAD, String s) {

            }

            @Override
            public void videoShowCountDown(APBaseAD apBaseAD, int i) {

            }

            @Override
            public void videoShowCompleted(APBaseAD apBaseAD) {

            }

            @Override
            public void gotoDownload(APBaseAD apBaseAD) {

            }

            @Override
            public void gotoDeeplink(APBaseAD apBaseAD) {

            }

            @Override
            public void close(APBaseAD apBaseAD, String s) {

            }
        });
        // Pixel sizes, as produced by dp2Px.
        apNative.setPreferImageSize(width, height);
        apNative.loadNative();
    }

    private int dp2Px(int dp) {
        // Rounds to the nearest pixel: at density 2.75, 185 dp gives 508.75, plus 0.5 is 509.25,
        // which truncates to 509.
        return (int)(getResources().getDisplayMetrics().density * dp + 0.5d);
    }

    //锁屏页屏蔽返回键
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Refreshes the weather for a new intent delivered to this instance; the ad decision is
        // not repeated.
        parseNotifyBean(intent);
    }

    /**
     * Fills the weather area from the "weatherBean" extra; with no bean the area goes INVISIBLE,
     * so the layout keeps its space. Optional fields are hidden when empty. An unparsable
     * qualityDescColor throws into the catch, which leaves the later fields unset.
     */
    public void parseNotifyBean(Intent intent){
        NotifyBean notifyBean = null;
        try {
            if (intent != null && intent.getExtras() != null){
                notifyBean = (NotifyBean) intent.getExtras().getSerializable("weatherBean");
            }
            if (notifyBean == null){
                notifyContainer.setVisibility(View.INVISIBLE);
            }else {
                notifyContainer.setVisibility(View.VISIBLE);
                loadPercent = notifyBean.loadPercent;
                weatherImg.setImageBitmap(getImageFromAssetsFile(notifyBean.weatherImgPath));

                if (TextUtils.isEmpty(notifyBean.qualityDesc)){
                    weatherQualityLabel.setVisibility(View.GONE);
                    weatherQuality.setVisibility(View.GONE);
                }else {
                    weatherQualityLabel.setVisibility(View.VISIBLE);
                    weatherQuality.setVisibility(View.VISIBLE);
                    weatherQuality.setTextColor(Color.parseColor(notifyBean.qualityDescColor));
                    weatherQuality.setText(notifyBean.qualityDesc);
                }

                weatherDesc.setText(notifyBean.desc);
                if (TextUtils.isEmpty(notifyBean.gradeDesc)){
                    weatheGrades.setVisibility(View.GONE);
                }else {
                    weatheGrades.setVisibility(View.VISIBLE);
                    weatheGrades.setText(notifyBean.gradeDesc);
                }

                if (TextUtils.isEmpty(notifyBean.dampnessDesc)){
                    dampness.setVisibility(View.GONE);
                }else {
                    dampness.setVisibility(View.VISIBLE);
                    dampness.setText(notifyBean.dampnessDesc);
                }

                // INVISIBLE rather than GONE here, so the caption still takes up its space when
                // empty.
                if (TextUtils.isEmpty(notifyBean.imgDesc)) {
                    imgDesc.setVisibility(View.INVISIBLE);
                } else {
                    imgDesc.setVisibility(View.VISIBLE);
                    imgDesc.setText(notifyBean.imgDesc);
                }
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Same lookup as the notification uses: a path under flutter_assets, with null returned for a
     * missing or undecodable file.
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
    protected void onResume() {
        super.onResume();
        fullScrren();
        mPause = false;
        shimmer.start(shimmerTextView);
        if(apNative != null) {
            apNative.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPause = true;
        shimmer.cancel();
        if(apNative != null) {
            apNative.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // Tears down the ad and the clock loop. The keyguard is re-enabled only where the
        // older-version path in onCreate disabled it.
        super.onDestroy();
        if(apNative != null) {
            apNative.onDestroy();
        }

        if (timeHander != null)timeHander.removeCallbacksAndMessages(null);
        timeHander = null;
        if (keyguardLock != null) keyguardLock.reenableKeyguard();
    }

    /**
     * Assumes the wallpaper drawable is a BitmapDrawable; any other drawable type makes the cast
     * throw ClassCastException.
     */
    public Bitmap getWallBitmap() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        Drawable wallpaperDrawable = wallpaperManager.getDrawable();
        return ((BitmapDrawable)wallpaperDrawable).getBitmap();
    }
}
