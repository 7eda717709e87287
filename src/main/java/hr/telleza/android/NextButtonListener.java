/*
 * Validates the PIN change form when the next button is clicked and, if it passes, starts the
 * server exchange. It hides the soft keyboard, checks that the new PINs match and have at least
 * four characters, checks the old PIN length, and rejects easily guessed new PINs with a toast.
 * Accepted PINs get the app's PIN prefix and go into the activity's intent extras and its
 * newPinValue field. The current credentials are set aside in a static field so that
 * PinChangeActivity can restore them when the result comes back.
 */
package hr.telleza.android;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import hr.telleza.android.jimba.unionbank.al.R;
import hr.telleza.android.tasks.RequestTask;
import hr.telleza.android.tasks.Task;
import hr.telleza.android.tasks.TaskBatch;
import hr.telleza.android.tasks.TaskExecutor;

final class NextButtonListener implements View.OnClickListener{

    private PinChangeActivity activity;

    NextButtonListener(PinChangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {

        try {
            // A soft keyboard only needs hiding when no hardware keyboard is exposed, and any
            // failure here is swallowed so that validation still runs.
            if (activity.getResources().getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
                InputMethodManager inputMgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                View current = ((LinearLayout) activity.findViewById(R.id.pinChange_container)).findFocus();
                if(current!=null)
                {
                    inputMgr.hideSoftInputFromWindow(current.getWindowToken(), 0);
                }
            }
        }
        catch(Throwable t)
        {
            // ignore
        }

        EditText oldPin = (EditText) activity.findViewById(R.id.pinChange_oldPin);
        String oldPinVal = oldPin.getText().toString();
        String pinVal = ((EditText) activity.findViewById(R.id.pinChange_newPin)).getText().toString();
        String pinVal2 = ((EditText) activity.findViewById(R.id.pinChange_newPin2)).getText().toString();
        // The new-PIN check runs first, so a mismatch shows its toast even when the old PIN is
        // also too short.
        if (!pinVal.equals(pinVal2) || pinVal.length() < 4) {
            Toast toast = Toast.makeText(activity, R.string.I_STR_PIN_CHANGE_ERR2, Toast.LENGTH_SHORT);
            toast.show();
            return;
        }
        
        // A short old PIN only moves focus to that field and shows no message.
        if(oldPinVal.length()< 4)
        {
                oldPin.requestFocusFromTouch();

                return;
        }

        // reject PINs of one repeated digit or of consecutive digits in either direction
        boolean isPinSimpleSequence = true;
        // Bytes come from the default charset, in which the ASCII digits 0 to 9 are the codes 48
        // to 57.
        byte[] pinBytes = pinVal.getBytes();
        for (int i = 0; i < pinBytes.length - 1; i++) {
            if (pinBytes[i] != pinBytes[i + 1]) {
                isPinSimpleSequence = false;
                break;
            }
        }

        if (!isPinSimpleSequence) {
            isPinSimpleSequence = true;
            for (int i = 0; i < pinBytes.length - 1; i++) {
                // Checks that each digit equals the next digit plus one, mod 10 (a descending
                // run): for "4321", 4 equals (51-47)%10=4, and "0987" also matches because
                // (57-47)%10=0.
                if (pinBytes[i] - 48 != (pinBytes[i + 1] - 47) % 10) {
                    isPinSimpleSequence = false;
                    break;
                }
            }
        }

        if (!isPinSimpleSequence) {
            isPinSimpleSequence = true;
            for (int i = 0; i < pinBytes.length - 1; i++) {
                // Checks that each digit equals the next digit minus one, mod 10 (an ascending
                // run): for "1234", 1 equals (50-39)%10=1, and "7890" matches because
                // (48-39)%10=9.
                if (pinBytes[i] - 48 != (pinBytes[i + 1] - 39) % 10) {
                    isPinSimpleSequence = false;
                    break;
                }
            }
        }

        if (isPinSimpleSequence) {
            Toast toast = Toast.makeText(activity, R.string.I_STR_WEAK_PIN, Toast.LENGTH_LONG);
            toast.show();
            return;
        }

        activity.getIntent().putExtra("hr.telleza.android.jimba.unionbank.al.NEW_PIN",  activity.app.getPinPrefix() + pinVal);

        activity.getIntent().putExtra("hr.telleza.android.jimba.unionbank.al.OLD_PIN",  activity.app.getPinPrefix() + ((EditText) activity.findViewById(R.id.pinChange_oldPin)).getText().toString());

        activity.newPinValue = activity.app.getPinPrefix() + pinVal;

        // After setCredentials(null), the next line requires getCredentials to return a non-null
        // Authenticator, which it unlocks with the prefixed old PIN.
        PinChangeActivity.savedCredentials = activity.app.getCredentials();
        activity.app.setCredentials(null);
        activity.app.getCredentials().decryptSecret(activity.getIntent().getStringExtra("hr.telleza.android.jimba.unionbank.al.OLD_PIN"));
        // Request code 1 routes the TaskExecutor result to PinChangeActivity.onActivityResult; the
        // batch lists getChallenge before preparePinChange.
        Intent taskExecActivity = TaskExecutor.createIntent(activity, new TaskBatch(new Task[]{
                new RequestTask(activity.app, false, "getChallenge", null),
                new RequestTask(activity.app, false, "preparePinChange", null)
        })
        , null, null, null);

        activity.startActivityForResult(taskExecActivity, 1);

    }
}
