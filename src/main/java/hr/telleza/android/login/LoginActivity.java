/*
 * Shows the PIN login screen once the token is activated. If the token is locked, the PIN field is
 * disabled and a toast explains why. If the token is not yet set up, the user is sent straight to
 * ActivateActivity instead. The login listeners share loginNextButton, and LoginNextClickListener
 * starts the login batch with request code 1. onActivityResult then opens the main menu, restarts,
 * or clears the PIN for another try.
 */
package hr.telleza.android.login;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import hr.telleza.android.jimba.ChangeLangActivity;
import hr.telleza.android.jimba.login.LoginTask;
import hr.telleza.android.jimba.unionbank.al.MainMenu;
import hr.telleza.android.jimba.unionbank.al.R;
import hr.telleza.android.remoting.ResponseCodes;

public class LoginActivity extends ChangeLangActivity {

	/**
	 * Assigned only in the branch where login is possible; it stays null when the token is locked.
	 */
	Button loginNextButton;
	
    @Override
    protected final void setupContent() {
		setContentView(R.layout.login);
		// A locked token disables PIN entry and attaches no listeners.
		if (app.getPreferences().getBoolean("hr.telleza.android.TOKEN_LOCKED", false)) {
			EditText editText = (EditText) findViewById(R.id.login_pin);
			editText.setEnabled(false);
		} else {
			// Activation is needed when either the Custom.TokenAppId preference is missing or the
			// activated flag is false.
			if (!app.getPreferences().contains("Custom.TokenAppId") || 
					!app.getPreferences().getBoolean("hr.telleza.android.TOKEN_ACTIVATED", false)) {
				Intent intent = new Intent(this, ActivateActivity.class);
				// Passes on the launcher category when this screen was opened from the launcher.
				if (getIntent().getCategories() != null && getIntent().getCategories().contains(Intent.CATEGORY_LAUNCHER)) {
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
				}
				startActivity(intent);
				finish();
			} else {
				EditText pinField = (EditText)findViewById(R.id.login_pin);
				loginNextButton = (Button)findViewById(R.id.button_next);
				pinField.setOnEditorActionListener(new LoginPinEditorListener(this));
				pinField.setOnKeyListener(new LoginPinKeyListener(this));
				pinField.addTextChangedListener(new LoginPinWatcher(this));
				loginNextButton.setOnClickListener(new LoginNextClickListener(this, pinField));
			}
		}
    }

    /**
     * Empties the PIN field.
     */
    @Override
	protected final void clearPin() {
		EditText editText = (EditText)findViewById(R.id.login_pin);
		editText.setText("");
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	switch (requestCode) {
    		case 1:
    			// A missing result intent counts as status -1.
    			int statusCode = intent == null ? -1 : intent.getIntExtra("hr.telleza.android.TASK_STATUS", -1);
    			if (ResponseCodes.isSuccessCode(statusCode)) {
    				Log.i("LOGIN", "ACTIVATION OK");
    				Intent mainMenuIntent = new Intent(this, MainMenu.class);
    				mainMenuIntent.putExtra("hr.telleza.android.jimba.unionbank.al.LOGIN_INFO", LoginTask.getLoginInfo());
    				startActivity(mainMenuIntent);
    				finish();
    			} else if (ResponseCodes.isRetryableCode(statusCode)) {
    				app.getTaskQueue().onResult(true);
    				restart();
    			} else {
    				// On failure, the stored credentials are dropped and the PIN field is cleared
    				// and refocused for a new attempt.
    				app.setCredentials(null);
    				EditText pinField = (EditText)findViewById(R.id.login_pin);
    				pinField.setText("");
    				pinField.requestFocus();
    			}
    			break;
    	}
    }
    
    @Override
    protected void onCreate(Bundle savedState) {
    	super.initLock(savedState, true);
        setupContent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A locked token shows no options menu.
        if (!app.getPreferences().getBoolean("hr.telleza.android.TOKEN_LOCKED", false)) {
        	MenuInflater inflater = getMenuInflater();
        	inflater.inflate(R.menu.login, menu);
        	return true;
        }
        return false;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean rv;
        switch (item.getItemId()) {
            case R.id.menu_lang :
            	showDialog(-1);
            	rv = true;
            	break;
           default :
            	rv = super.onOptionsItemSelected(item);
        }
        return rv;
    }

	protected void onStart() {
		super.onStart();
		
		// A locked token shows a toast instead of focusing the PIN field.
		if (app.getPreferences().getBoolean("hr.telleza.android.TOKEN_LOCKED", false)) {
			Toast.makeText(this, R.string.I_STR_TOKEN_LOCKED, Toast.LENGTH_LONG).show();
		} else {
			EditText editText = (EditText) findViewById(R.id.login_pin);
			Configuration config = getResources().getConfiguration();
			// Uses requestFocusFromTouch when no hardware keyboard is exposed.
			if (config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
				editText.requestFocusFromTouch();
			} else {
				editText.requestFocus();
			}
		}
	}
}
