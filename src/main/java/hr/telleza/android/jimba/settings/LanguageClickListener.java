/*
 * Handles a pick in the language dialog by saving the chosen code under the "Custom.Language"
 * preference. When the code differs from the previous language, it runs a challenge request and a
 * login, then closes the settings screen.
 */
package hr.telleza.android.jimba.settings;

import android.content.DialogInterface;
import android.content.Intent;

import hr.telleza.android.jimba.login.LoginTask;
import hr.telleza.android.tasks.RequestTask;
import hr.telleza.android.tasks.Task;
import hr.telleza.android.tasks.TaskBatch;
import hr.telleza.android.tasks.TaskExecutor;

/**
 * Listener for clicking on language selection popup menu item.
 */
final class LanguageClickListener implements DialogInterface.OnClickListener {
	
	private MenuSettingsActivity activity;
	/**
	 * Indexed by the clicked item's position, so its order must match the entries the dialog
	 * shows.
	 */
	private String[] languageCodes;
	
	LanguageClickListener(MenuSettingsActivity activity, String[] languageCodes) {
		this.activity = activity;
		this.languageCodes = languageCodes;
	}
	
	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public final void onClick(DialogInterface dialog, int item) {
		// Read before the preference is overwritten; read afterwards, getLanguage would return the
		// new code and the comparison would never see a change.
		String originalLanguageCode = activity.app.getLanguage();
		activity.app.getPreferences().edit().putString("Custom.Language", languageCodes[item])
				.commit();

		activity.languageChanged = !languageCodes[item].equals(originalLanguageCode);
		if (activity.languageChanged) { // language actually changed - relogin 
			Intent intent = TaskExecutor.createIntent(activity, 
				new TaskBatch(new Task[] {
					new RequestTask(activity.app, false, "getChallenge", null),
					new LoginTask(activity.app)
				}), null, null, null);
				
			// The result of the task screen goes to whoever started this activity, since this
			// activity finishes right after.
			intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			activity.startActivity(intent);
			activity.finish();
		}
		dialog.dismiss();
		// Id 1 is the id onCreateDialog uses for the language dialog, so removing it makes the
		// next show rebuild the dialog.
		activity.removeDialog(1);
	}
}
