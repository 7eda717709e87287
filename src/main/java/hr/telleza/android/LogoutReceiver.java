/*
 * Receives the app's lock-action broadcast that LockActivity registers and closes that activity
 * through its overridable closeActivity hook.
 */
package hr.telleza.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class LogoutReceiver extends BroadcastReceiver {

    private LockActivity activity;

    /**
     * Keeps a strong reference to the activity, which LockActivity.onDestroy releases by
     * unregistering this receiver.
     */
    LogoutReceiver(LockActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // logout requested, close the locked activity
        Log.d("COMMONS", "Logout in progress, closing " + activity.getTitle().toString() + " " + activity.toString());
        this.activity.closeActivity();
    }     
}
