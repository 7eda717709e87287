/*
 * Enables the next button only while the old, new and confirmation PIN fields each hold at least
 * four characters; one instance is shared by all three fields.
 */
package hr.telleza.android;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

final class PinTextWatcher implements TextWatcher {

    private PinChangeActivity activity;
    private EditText oldPinField;
    private EditText newPinField;
    private EditText confirmPinField;

    PinTextWatcher(PinChangeActivity activity, EditText oldPinField, EditText newPinField, EditText confirmPinField) {
        this.activity = activity;
        this.oldPinField = oldPinField;
        this.newPinField = newPinField;
        this.confirmPinField = confirmPinField;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads all three fields instead of s, so an edit in any field re-checks the whole form;
        // for example, lengths 4, 4 and 3 keep the button disabled.
        activity.nextButton.setEnabled(oldPinField.getText().length() >= 4 && newPinField.getText().length() >= 4 && confirmPinField.getText().length() >= 4);
    }

}
