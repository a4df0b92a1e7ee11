/*
 * Sets up the application process. On create it sets a global flag, points two path helpers at the
 * current app name, runs the superclass setup, settles the locale from the saved "set_locale"
 * preference, then records itself as the shared instance and starts the crash handler. Static
 * getters hand that instance and its resources to code that has no Context.
 */
package com.talranex.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.hezb.hplayer.application.IApplication;
import com.hezb.hplayer.util.PathUtil;
import com.js.photosdk.utils.FileUtils;
import com.talranex.common.tools.CrashHandler;
import com.talranex.common.tools.ETTool;
import com.talranex.common.tools.ETVersion;

import java.util.Locale;

public class KoPaApplication extends IApplication {
    /**
     * Stays null until onCreate reaches the end of its try block, so an exception earlier in that
     * block leaves getAppContext returning null.
     */
    private static KoPaApplication instance = null;

    @Override
    public void onCreate() {
        try {
            ETGlobal.isTW = true;
            // Both path helpers get the name before super.onCreate runs.
            PathUtil.setAppName(ETVersion.getCurrentAppName());
            FileUtils.setPath(ETVersion.getCurrentAppName());

            super.onCreate();

            SharedPreferences mSharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(this);
            // An empty or missing preference means no language was chosen, so the system default
            // decides.
            String locale = mSharedPreferences.getString("set_locale", "");
            if (locale == null || locale.equals("")) {
                Locale l = Locale.getDefault();
                String configlanguage = l.getLanguage();
                // A default locale with no language falls back to English, applied to both the JVM
                // default and the base context's resource configuration.
                if (configlanguage == null || configlanguage.equals("")) {
                    Locale locale1 = Locale.ENGLISH;
                    Locale.setDefault(locale1);
                    Configuration config1 = new Configuration();
                    config1.locale = locale1;
                    getBaseContext().getResources().updateConfiguration(config1,
                            getBaseContext().getResources().getDisplayMetrics());
                } else {
                    ETTool.updateCurrentLanguage(this);
                }

            } else if (locale.equals("zh-TW")) {

            } else if (locale.startsWith("zh")) {
                Locale locale1 = Locale.CHINA;
            } else if (locale.equals("pt-BR")) {
                Locale locale1 = new Locale("pt", "BR");
            } else if (locale.equals("bn-IN") || locale.startsWith("bn")) {
                Locale locale1 = new Locale("bn", "IN");
            } else {
                if(locale.contains("-")) {
                    locale = locale.substring(0, locale.indexOf('-'));
                }
                Locale locale1 = new Locale(locale);
            }

            instance = this;
            CrashHandler crash = CrashHandler.getInstance();
            crash.init(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static Context getAppContext() {
        return instance;
    }

    public static Resources getAppResources() {
        // Returns null instead of throwing when called before onCreate has set the instance.
        if (instance == null)
            return null;
        return instance.getResources();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
