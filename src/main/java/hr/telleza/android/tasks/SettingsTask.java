package hr.telleza.android.tasks;

import android.content.Intent;

import hr.telleza.android.AppHost;

/**
 * Records that the token is activated and no longer locked.
 */
public class SettingsTask extends Task {

    public SettingsTask(AppHost context) {
        super(context);
    }

    @Override
    protected void run(Intent data) {
        context.getPreferences().edit().putBoolean("hr.telleza.android.TOKEN_ACTIVATED", true)
                .remove("hr.telleza.android.TOKEN_LOCKED").commit();
    }
}
