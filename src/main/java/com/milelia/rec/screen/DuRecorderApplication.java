package com.milelia.rec.screen;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.dianxinos.b.c.g_2;
import com.milelia.rec.screen.analytics.EventReporter;
import com.milelia.rec.screen.analytics2.AnalyticsReporter;
import com.milelia.rec.screen.bootstrap.ModuleInitializer;
import com.milelia.rec.screen.main.picture.stitch2.ScrollLongImgHelper;
import com.milelia.rec.screen.main.recorder.RecorderManager;
import com.milelia.rec.screen.main.storage.LanguageUtils;
import com.milelia.rec.screen.settings.AppSettings;
import com.milelia.rec.screen.settings.UrlConfig;
import com.milelia.rec.screen.util.AppUtils;
import com.milelia.rec.screen.threadpool.TaskExecutor;

public class DuRecorderApplication extends Application {

    private static Context appContext;
    private ScrollLongImgHelper pictureConfig = new ScrollLongImgHelper();

    private static String secondaryKey = "YOUR_SECONDARY_KEY";
    private static String analyticsKey = "YOUR_ANALYTICS_KEY";



    public static Context getAppContext() {
        return appContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        android.support.multidex.MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        UrlConfig.initUrls(getApplicationContext());
        TaskExecutor.start();
        initAnalytics();
        EventReporter.getInstance(appContext).reportAlive();
        ModuleInitializer.init(this);
        initCrashReporting();
        DaemonService.start(getApplicationContext());
        // 每12小时上报一次存活事件
        scheduleAliveReport();

        applyLanguage();

        AnalyticsReporter.getInstance().logNewUser();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyLanguage();
        RecorderManager.getInstance(this).onConfigurationChanged(newConfig);
    }

    private void applyLanguage() {
        String language = AppSettings.getAppLanguage(null);
        if (language != null) {
            LanguageUtils.setLanguage(language);
        }
    }

    private void scheduleAliveReport() {
        Intent intent = new Intent(getApplicationContext(), DuReceiver.class);
        intent.setAction("action_pasta_alive");
        PendingIntent pintent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                1000 * 60 * 60 * 12, pintent);
    }

    private void initCrashReporting() {
        g_2 config = new g_2();
        config.a = getApplicationContext();
        config.b = false;
        config.d = "prod";
    }

    private void initAnalytics() {
        // 设置上报参数
        com.a.a.a_2.a(DuRecorderApplication.this, analyticsKey);
        com.a.a.a_2.a(com.dianxinos.a.a.e.a(getApplicationContext()));
        com.a.a.a_2.a(false);
        com.a.a.a_2.b(false);
        com.a.a.a_2.d(true);
        com.a.a.a_2.c(false);

        com.a.a.a_2.a("PackageName", getPackageName());
        com.a.a.a_2.b(AppUtils.getChannelName(getApplicationContext()));
    }

}
