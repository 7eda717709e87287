/*
 * Handles Next on the PIN step. It checks that both PIN entries match, stores the prefixed PIN in
 * the activity's intent, and starts the activation batch. TaskExecutor runs that batch, and the
 * result returns to ActivateActivity.onActivityResult as request code 1.
 */
package hr.telleza.android.login;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import hr.telleza.android.jimba.login.LoginTask;
import hr.telleza.android.jimba.unionbank.al.R;
import hr.telleza.android.tasks.ActivationTask;
import hr.telleza.android.tasks.PinTask;
import hr.telleza.android.tasks.RequestTask;
import hr.telleza.android.tasks.RunnableTask;
import hr.telleza.android.tasks.SettingsTask;
import hr.telleza.android.tasks.Task;
import hr.telleza.android.tasks.TaskBatch;
import hr.telleza.android.tasks.TaskExecutor;

final class ActivationPinClickListener implements View.OnClickListener {
	private ActivateActivity activity;
	private EditText pinField;
	
	ActivationPinClickListener(ActivateActivity activity, EditText pinField) {
		this.activity = activity;
		this.pinField = pinField;
	}
	
	public final void onClick(View view) {
		EditText pin1 = (EditText) activity.findViewById(R.id.activation_pin_1);
		EditText pin2 = pinField;
		// Both entries must be equal and at least 4 characters. Otherwise a long error toast is
		// shown and nothing starts.
		if (pin1.getText().toString().equals(pin2.getText().toString()) &&
				pin1.getText().length() >= 4) {
			// The PIN is stored with the application's PIN prefix and read back on the next lines
			// from the same intent.
			activity.getIntent().putExtra("hr.telleza.android.jimba.unionbank.al.USER_PIN",
					activity.app.getPinPrefix() + pin1.getText().toString());
			String activationKey = activity.getIntent().getStringExtra("hr.telleza.android.jimba.unionbank.al.ACTIVATION_KEY");
			String pin = activity.getIntent().getStringExtra("hr.telleza.android.jimba.unionbank.al.USER_PIN");
			// Drops the first 8 characters of the key, which ConfigDownloadTask uses for the
			// configuration id. For example, "ABCDEFGH12345678" yields the activation code
			// "12345678".
			String activationCode = activationKey.trim().substring(8).trim();
			// Runs in this order: configuration download, check1, activation with code and PIN,
			// check2, PIN task, token activation, then settings.
			TaskBatch taskBatch = new TaskBatch(new Task[] {
					new RunnableTask(new ConfigDownloadTask(activity)),
					new RequestTask(activity.app, false, "check1"),
					new ActivationTask(activationCode, pin),
					new RequestTask(activity.app, false, "check2"),
					new PinTask(activity.app, pin),
					new RequestTask(activity.app, false, "activateToken", null),
					new SettingsTask(activity.app)
	    		});
			// Login runs last so that on success LoginTask.getLoginInfo() holds the data passed to
			// the main menu.
			taskBatch.addTask(new LoginTask(activity.app, null));
	        activity.startActivityForResult(TaskExecutor.createIntent(activity, taskBatch, null, null, null), 1);
		} else {
			Toast.makeText(activity, R.string.I_STR_PIN_CHANGE_ERR2, Toast.LENGTH_LONG).show();
		}
	}
}
