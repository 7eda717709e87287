/*
 * Handles Next on the key step: it accepts only a 16-character key and starts the PIN step with
 * that key and the step flag, then finishes this instance.
 */
package hr.telleza.android.login;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import hr.telleza.android.jimba.unionbank.al.R;

final class ActivationKeyClickListener implements View.OnClickListener {
	private ActivateActivity activity;
	
	ActivationKeyClickListener(ActivateActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View view) {
		String key = activity.getActivationKey();
		// Any other length shows a short error toast and stays on the key step.
		if (key.length() != 16) {
			Toast.makeText(activity, R.string.login_error_invalid_entered_activation_key, Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(activity, ActivateActivity.class);
			intent.putExtra("hr.telleza.android.jimba.unionbank.al.ACTIVATION_KEY", key);
	        intent.putExtra("hr.telleza.android.jimba.unionbank.al.ACTIVATION_KEY_ENTERED", true);
			// The new instance reads the key from its own intent, so both extras must be set
			// before startActivity.
			intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	        activity.startActivity(intent);
	        activity.finish();
		}
	}
}
