/*
 * Starts a login attempt with the typed PIN. It resets the credentials, unlocks the stored secret
 * with the prefixed PIN, and runs a challenge request followed by the login task. The result comes
 * back to LoginActivity.onActivityResult as request code 1.
 */
package hr.telleza.android.login;

import android.view.View;
import android.widget.EditText;

import hr.telleza.android.jimba.login.LoginTask;
import hr.telleza.android.jimba.unionbank.al.R;
import hr.telleza.android.tasks.RequestTask;
import hr.telleza.android.tasks.Task;
import hr.telleza.android.tasks.TaskBatch;
import hr.telleza.android.tasks.TaskExecutor;

final class LoginNextClickListener implements View.OnClickListener {
	private LoginActivity activity;
	private EditText pinField;
	
	LoginNextClickListener(LoginActivity activity, EditText pinField) {
		this.activity = activity;
		this.pinField = pinField;
	}
	
	public final void onClick(View view) {
		// The PIN prefix is added the same way as during activation, so the same typed PIN gives
		// the same value.
		String pin = activity.app.getPinPrefix() + pinField.getText().toString();
		// Drops the old credentials before getCredentials() is used to decrypt with this PIN.
		activity.app.setCredentials(null);
		activity.app.getCredentials().decryptSecret(pin);
        // Runs getChallenge before LoginTask, and shows the logging-in message while the tasks
        // run.
        activity.startActivityForResult(
        		TaskExecutor.createIntent(
        			activity, 
        			new TaskBatch(new Task[] {
        				new RequestTask(activity.app, false, "getChallenge", null),
            			new LoginTask(activity.app)
        			}), null, activity.getString(R.string.I_LOGGING_IN), null
        		), 1
        	);
	}
}
