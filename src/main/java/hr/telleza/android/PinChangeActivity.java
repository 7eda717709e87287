/*
 * Screen where the user changes the PIN: it builds the form, wires the done, enter, click and text
 * listeners, and handles the result of the exchange that NextButtonListener starts. On status 0 it
 * encrypts the secret with the prefixed new PIN, saves both tokens and finishes. On a retryable
 * code it reports failure to the task queue and locks the app; any other status clears the three
 * fields. The prefixed new PIN survives configuration changes as the retained non-configuration
 * instance.
 */
package hr.telleza.android;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import hr.telleza.android.auth.Authenticator;
import hr.telleza.android.jimba.unionbank.al.R;
import hr.telleza.android.remoting.ResponseCodes;

public class PinChangeActivity extends LockActivity {

    Button nextButton;

    /**
     * Credentials that NextButtonListener sets aside during the exchange; the field is static, so
     * it outlives activity recreation.
     */
    static Authenticator savedCredentials;

    /**
     * Prefixed new PIN, used when the NEW_PIN intent extra is missing on return.
     */
    String newPinValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Stands in for super.onCreate and registers the lock receiver.
        super.initLock(savedInstanceState, true);

        setContentView(R.layout.pinchange_form);

        nextButton = (Button) findViewById(R.id.button_next);
        setTitle(R.string.I_CHANGE_PIN);

        EditText oldPin = (EditText) findViewById(R.id.pinChange_oldPin);
        EditText pin = (EditText) findViewById(R.id.pinChange_newPin);
        EditText pin2 = (EditText) findViewById(R.id.pinChange_newPin2);
        pin2.setOnEditorActionListener(new DoneActionListener(this));
        pin2.setOnKeyListener(new EnterKeyListener(this));

        PinTextWatcher textWatcher = new PinTextWatcher(this, oldPin, pin, pin2);

        oldPin.addTextChangedListener(textWatcher);
        pin.addTextChangedListener(textWatcher);
        pin2.addTextChangedListener(textWatcher);

        nextButton.setText(R.string.I_STR_CHANGE_PIN);
        nextButton.setVisibility(Button.VISIBLE);
        nextButton.setOnClickListener(new NextButtonListener(this));

        // After recreation, the previous instance's prefixed new PIN is recovered here.
        if (getLastNonConfigurationInstance() != null) {
          newPinValue = (String) getLastNonConfigurationInstance();
        }

    }

    @Override
    public Object onRetainNonConfigurationInstance() {
      return newPinValue;
    }

    @Override
    protected void onStart() {
        super.onStart();
        EditText oldPin = (EditText) findViewById(R.id.pinChange_oldPin);

        // Without an exposed hardware keyboard, focusing from touch mode lets the old PIN field
        // take focus.
        if (getResources().getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
            oldPin.requestFocusFromTouch();
        } else {
            oldPin.requestFocus();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {

                    // A missing intent or extra yields -1, which goes either to the retryable
                    // check or to clearing the fields.
                    int status = (intent == null) ? -1 : intent.getIntExtra("hr.telleza.android.TASK_STATUS", -1);

                    if (status == 0) {
                        String pin = getIntent().getStringExtra("hr.telleza.android.jimba.unionbank.al.NEW_PIN");
                        if (pin == null) {
                            pin = this.newPinValue;
                        }
                        // The secret is encrypted with the new PIN before both tokens are saved,
                        // then decrypted again with the same PIN.
                        app.getCredentials().encryptSecret(pin);
                        app.saveFixedToken();
                        app.saveVolatileToken();
                        app.getCredentials().decryptSecret(pin);
                        Toast.makeText(this, R.string.I_STR_PIN_CHANGE_SUCCESS, Toast.LENGTH_LONG).show();
                        // Cleared before the restore below, so on success the credentials set here
                        // stay in place.
                        savedCredentials = null;
                        finish();
                        break;
                    }
                    else if (ResponseCodes.isRetryableCode(status)) {
                        app.getTaskQueue().onResult(false);
                        lockApp();
                        break;
                    }


                    EditText oldPin = (EditText) findViewById(R.id.pinChange_oldPin);
                    oldPin.setText("");

                    EditText pin = (EditText) findViewById(R.id.pinChange_newPin);
                    pin.setText("");

                    EditText pin2 = (EditText) findViewById(R.id.pinChange_newPin2);
                    pin2.setText("");

                    oldPin.requestFocus();

                }
        }
        // Runs for every request code and result, restoring the credentials that
        // NextButtonListener set aside unless the success path cleared them.
        if (savedCredentials != null) {
            app.setCredentials(savedCredentials);
        }
    }

}
