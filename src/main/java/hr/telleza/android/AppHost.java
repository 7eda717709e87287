/*
 * Declares the application-wide services that LockActivity reaches by casting its Application
 * object: user agent and configuration, credentials with fixed and volatile token saving, the task
 * queue and remoting, localized strings and language, the PIN prefix, preferences, and the
 * idle-timer and session-lock hooks.
 */
package hr.telleza.android;

import android.content.SharedPreferences;

import hr.telleza.android.auth.Authenticator;
import hr.telleza.android.remoting.Remoting;
import hr.telleza.android.tasks.TaskQueue;

import java.util.Properties;

public interface AppHost {

    public String getUserAgent();

    public void setUsername(String username);

    public void loadConfig(Properties defaults);

    public Authenticator getCredentials();

    public void setCredentials(Authenticator auth);

    public void clearState();

    public void saveFixedToken();

    public void saveVolatileToken();

    public TaskQueue getTaskQueue();

    public Remoting getRemoting();

    public String getString(int id);

    public String getLanguage();

    public String getPinPrefix();

    public SharedPreferences getPreferences();

    public void onUserActivity();

    public void lockSession();

    public String getLockAction();

    public void stopIdleTimer();

    public void restartIdleTimer();

}
