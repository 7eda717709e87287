package hr.telleza.android.jimba.unionbank.al;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A specific BroadcastReceiver to respond to system's broadcasted "action"s regarding SCREEN ON / OFF
 *
 */
final class ScreenStateReceiver extends BroadcastReceiver {
	/** the application instance */
	private JiMBaSTD owner;

	/**
	 * Instantiates a new screen state receiver.
	 *
	 * @param owner the owner instance
	 */
	ScreenStateReceiver(final JiMBaSTD owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		// Screen off only arms the flag. Just the first screen on after it clears the flag and
		// checks idle time.
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			// A screen off intent was fired.
			owner.screenOff = true;
		} else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction()) && owner.screenOff) {
			// A lastActivityTime of -1 means no activity has been recorded, and the session is
			// then never locked here. Otherwise the check is, for example, locked at 180001 ms or
			// more after the last activity.
			owner.screenOff = false;
			// Lock after three minutes without activity
			if (owner.lastActivityTime != -1 && System.currentTimeMillis() > owner.lastActivityTime + 180000){
				owner.lockSession();
			}
		}
	}
}
