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
	
	private MenuSettingsActivity me;
	private String[] languageCodes;
	
	LanguageClickListener(MenuSettingsActivity activity, String[] languageCodes) {
		this.me = activity;
		this.languageCodes = languageCodes;
	}
	
	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public final void onClick(DialogInterface dialog, int item) {
		String originalLanguageCode = me.app.getLanguage();
		me.app.getPreferences().edit().putString("Custom.Language", languageCodes[item])
				.commit();

		me.languageChanged = !languageCodes[item].equals(originalLanguageCode);
		if (me.languageChanged) { // language actually changed - relogin 
			Intent intent = TaskExecutor.createIntent(me, 
				new TaskBatch(new Task[] {
					new RequestTask(me.app, false, "getChallenge", null),
					new LoginTask(me.app)
				}), null, null, null);
				
			intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			me.startActivity(intent);
			me.finish();
		}
		dialog.dismiss();
		me.removeDialog(1);
	}
}
