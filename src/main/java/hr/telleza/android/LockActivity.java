/*
 * Base for screens that share an AppHost application, apply the app's chosen language, report user
 * interaction for idle tracking, and close when the app broadcasts its lock action. Subclasses
 * call initLock from onCreate; it runs the platform onCreate, resolves the host, sets the locale
 * and optionally registers a LogoutReceiver, which onDestroy unregisters.
 */
package hr.telleza.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import java.util.Locale;

public abstract class LockActivity extends Activity {

    private BroadcastReceiver receiver;

    /**
     * Static, so every activity reuses a locale resolved once until the language changes.
     */
    private static Locale currentLocale = null;

    public AppHost app;

    private boolean focusLost;

    private boolean dialogShowing = false;

    /**
     * Stands in for super.onCreate; app stays null until this runs, and applyLocale, lockApp and
     * onUserInteraction dereference it.
     */
    protected void initLock(Bundle savedInstanceState, boolean useLockAction) {
        super.onCreate(savedInstanceState);
        app = (AppHost) getApplication();
        applyLocale();
        if (useLockAction) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(app.getLockAction());
            this.receiver = new LogoutReceiver(this);
            registerReceiver(this.receiver, filter);
        }
    }

    public final void applyLocale() {

        String language = app.getLanguage();
        if (language != null) {
            Resources res = getApplicationContext().getResources();
            Configuration conf = new Configuration(res.getConfiguration());
            // Example: cached locale hr and language "HR" reuse the cache, while "en" scans the
            // available locales case-insensitively for the first with language en, else builds new
            // Locale("en").
            if (currentLocale == null || !language.equalsIgnoreCase(currentLocale.getLanguage())) {
                conf.locale = null;
                for (int i = 0; i < Locale.getAvailableLocales().length; i++) {
                    if (language.equalsIgnoreCase(Locale.getAvailableLocales()[i].getLanguage())) {
                        conf.locale = Locale.getAvailableLocales()[i];
                        break;
                    }
                }
                if (conf.locale == null) {
                    conf.locale = new Locale(language);
                }
                currentLocale = conf.locale;
            } else {
                conf.locale = currentLocale;
            }
            Locale.setDefault(currentLocale);
            res.updateConfiguration(conf, res.getDisplayMetrics());
        }
    }

    /**
     * Overridable hook that LogoutReceiver calls on the lock broadcast; by default it finishes the
     * activity.
     */
    protected void closeActivity() {
        this.finish();
    }

    public final void lockApp() {
        app.lockSession();
    }

    public final AppHost getApp() {
        return app;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        this.dialogShowing = true;
        focusLost = true;
    }

    @Override
    public void onUserInteraction() {
        app.onUserActivity();
        super.onUserInteraction();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);

        // While a dialog prepared through onPrepareDialog is up, losing focus keeps focusLost
        // true; any other change clears dialogShowing and copies hasFocus.
        if (!hasFocus && dialogShowing) {
            focusLost = true;
        }
        else {
            dialogShowing = false;
            focusLost = hasFocus;
        }


    }

}
