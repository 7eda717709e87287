/*
 * Runs device activation in two steps that share this one activity class, chosen by the
 * ACTIVATION_KEY_ENTERED intent extra. In the first step the user types a 16-character activation
 * key across a row of fields. ActivationKeyClickListener then starts a fresh instance that carries
 * the key and the flag. In the second step the user enters a PIN twice, and
 * ActivationPinClickListener launches the activation task batch with request code 1.
 * onActivityResult handles that result and moves on to the main menu, restarts, or falls back to
 * login or the key step.
 */
package hr.telleza.android.login;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import hr.telleza.android.jimba.ChangeLangActivity;
import hr.telleza.android.jimba.login.LoginTask;
import hr.telleza.android.jimba.unionbank.al.MainMenu;
import hr.telleza.android.jimba.unionbank.al.R;
import hr.telleza.android.remoting.ResponseCodes;

public class ActivateActivity extends ChangeLangActivity {

	/**
	 * Package-visible so the listener classes can reach them; only the buttons and views of the
	 * current step are assigned, and the others stay null.
	 */
	Button keyNextButton;
	Button pinNextButton;
	
	View keyHolder;

	/**
	 * Joins the text of every child field of the key holder in order. In the PIN step that holder
	 * is absent, so the key comes from the intent extra instead.
	 */
	final String getActivationKey() {
		String activationKey;
		LinearLayout holder = (LinearLayout) findViewById(R.id.activation_key_holder);
		if (holder != null) {
			StringBuilder sb = new StringBuilder(20);
			int childCount = holder.getChildCount();
			for (int i = 0; i < childCount; i++) {
				EditText editText = (EditText) holder.getChildAt(i);
				sb.append(editText.getText());
			}
			activationKey = sb.toString();
		} else {
			activationKey = getIntent().getStringExtra("hr.telleza.android.jimba.unionbank.al.ACTIVATION_KEY");
		}
		return activationKey;
	}

    @Override
    protected final void setupContent() {
    	if (!getIntent().getBooleanExtra("hr.telleza.android.jimba.unionbank.al.ACTIVATION_KEY_ENTERED", false)) {
    		setContentView(R.layout.activation_key);
    		keyNextButton = (Button)findViewById(R.id.button_next);
    		keyHolder = findViewById(R.id.activation_key_holder);
    		
    		String[] parts;
    		{
    			String initialValue = getIntent().getStringExtra("hr.telleza.android.jimba.unionbank.al.ACTIVATION_KEY");
    			// A blank or missing key leaves parts empty, so no field is prefilled.
    			if (initialValue == null || initialValue.trim().length() == 0) {
    				parts = new String[0];
    			} else {
    				int numberOfParts = ((LinearLayout) findViewById(R.id.activation_key_holder)).getChildCount();
    				// Splits the key evenly across the fields. For example, two fields give
    				// partLength 8, and "ABCDEFGH12345678" becomes "ABCDEFGH" and "12345678". A
    				// shorter tail goes into the last part that is reached.
    				int partLength = 16 /  numberOfParts;
    				parts = new String[numberOfParts];
    				int i = 0;
    				while (initialValue.length() > 0) {
    					int splitAt = initialValue.length() < partLength ? initialValue.length() : partLength;
						parts[i] = initialValue.substring(0, splitAt);
    					initialValue = initialValue.substring(splitAt);
    					i++;
    				}
    			}
    		}

    		
    		TextWatcher watcher = new ActivationKeyWatcher(this);
    		EditText editText = (EditText) findViewById(R.id.activation_key_part_1);
    		// Walks the fields by following each field's next-focus-right id from part 1 until the
    		// lookup finds no view. Every field gets the shared watcher, and the first
    		// parts.length fields get prefilled.
    		for (int i = 0; editText != null; i++) {
    			if (i < parts.length) {
    				editText.setText(parts[i]);
    			}
    			editText.addTextChangedListener(watcher);
    			editText = (EditText) findViewById(editText.getNextFocusRightId());
    		}
    		
    		keyNextButton.setOnClickListener(new ActivationKeyClickListener(this));
    		// Runs the watcher once so the Next button starts enabled only if the prefilled key is
    		// already 16 characters.
    		watcher.onTextChanged(null, 0, 0, 0);
    	} else {
    		setContentView(R.layout.activation_pin);
    		pinNextButton = (Button)findViewById(R.id.button_next);
    		EditText pin2View = (EditText)findViewById(R.id.activation_pin_2);
    		pin2View.setOnEditorActionListener(new ActivationPinEditorListener(this));
    		pin2View.setOnKeyListener( new ActivationPinKeyListener(this));
    		EditText pin1View = (EditText)findViewById(R.id.activation_pin_1);
    		ActivationPinWatcher watcher = new ActivationPinWatcher(this, pin1View, pin2View);
    		pin2View.addTextChangedListener(watcher);
    		pin1View.addTextChangedListener(watcher);
    		pinNextButton.setOnClickListener(new ActivationPinClickListener(this, pin2View));
    		pin1View.setText(getIntent().getStringExtra("hr.telleza.android.jimba.unionbank.al.ACTIVATION_PIN1"));
    		pin2View.setText(getIntent().getStringExtra("hr.telleza.android.jimba.unionbank.al.ACTIVATION_PIN2"));
    	}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	switch (requestCode) {
    		// Request code 1 is the activation batch started by ActivationPinClickListener.
    		case 1:
    			Log.d("LOGIN", "Configuration secessfully retrived.");
    			
    			// A missing result intent counts as status -1 and falls into the failure branch
    			// unless ResponseCodes treats -1 as success or retryable.
    			int statusCode = intent == null ? -1 : intent.getIntExtra("hr.telleza.android.TASK_STATUS", -1);
    			if (ResponseCodes.isSuccessCode(statusCode)) {
    				Log.i("LOGIN", "ACTIVATION OK");
    				Intent mainMenuIntent = new Intent(this, MainMenu.class);
    				mainMenuIntent.putExtra("hr.telleza.android.jimba.unionbank.al.LOGIN_INFO", LoginTask.getLoginInfo());
    				startActivity(mainMenuIntent);
    				finish();
    			} else if (ResponseCodes.isRetryableCode(statusCode)) {
    				// A retryable code reports the result to the task queue and then restarts this
    				// activity.
    				app.getTaskQueue().onResult(true);
    				restart();
    			} else {
    				// On failure, a device whose token is already activated goes to login.
    				// Otherwise onBackPressed returns to the key step.
    				if (app.getPreferences().getBoolean("hr.telleza.android.TOKEN_ACTIVATED", false)) {
    					startActivity(new Intent(this, LoginActivity.class));
    					finish();
    				} else {
    					onBackPressed();
    				}
    			}
    			break;
    	}
    }
    
	@Override
	public void onBackPressed() {
		// From the PIN step, going back reopens the key step with the entered key prefilled. This
		// activity always finishes.
		if (true == getIntent().getBooleanExtra("hr.telleza.android.jimba.unionbank.al.ACTIVATION_KEY_ENTERED", false)) {
			Intent intent = new Intent(this, ActivateActivity.class);
			intent.putExtra("hr.telleza.android.jimba.unionbank.al.ACTIVATION_KEY",
					getIntent().getStringExtra("hr.telleza.android.jimba.unionbank.al.ACTIVATION_KEY"));
	    	startActivity(intent);
		}
		finish();
	}

    @Override
    protected void onCreate(Bundle savedState) {
    	super.initLock(savedState, true);
        setupContent();
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Below API level 5 the platform does not call onBackPressed, so the back key is routed to
		// it here. The super call still runs afterwards.
		if (Integer.parseInt(Build.VERSION.SDK) < 5
	        && keyCode == KeyEvent.KEYCODE_BACK
	        && event.getRepeatCount() == 0) {
			onBackPressed();
	    }
	    return super.onKeyDown(keyCode, event);
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.login, menu);
        return true;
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
		final EditText editText;
		// Focuses the first field of the current step: the first key part, or the first PIN field.
		if (!getIntent().getBooleanExtra("hr.telleza.android.jimba.unionbank.al.ACTIVATION_KEY_ENTERED", false)) {
			editText = (EditText) findViewById(R.id.activation_key_part_1);
		} else {
			editText = (EditText) findViewById(R.id.activation_pin_1);
		}
		Configuration config = getResources().getConfiguration();
		// Uses requestFocusFromTouch when no hardware keyboard is exposed, so the field can take
		// focus in touch mode.
		if (config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
			editText.requestFocusFromTouch();
		} else {
			editText.requestFocus();
		}
	}
}
