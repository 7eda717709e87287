package hr.telleza.android.jimba;

import android.app.Dialog;

import hr.telleza.android.LockActivity;
import hr.telleza.android.jimba.unionbank.al.R;

/**
 * Base of the screens whose options menu changes the language (dialog -1). After a change the
 * screen applies it: by default it sets up its content again and clears the PIN.
 */
public abstract class ChangeLangActivity extends LockActivity {

    protected void setupContent() {
    }

    protected void clearPin() {
    }

    protected void onLanguageChanged() {
        setupContent();
        clearPin();
    }

    public void applyLanguageChange() {
        onLanguageChanged();
    }

    /**
     * Opens this screen again with the same intent.
     */
    protected void restart() {
        startActivity(getIntent());
        finish();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == -1) {
            return DialogFactory.createLanguageDialog(this,
                    new ChangeLangClickListener(this, getResources().getStringArray(R.array.language_items_locals)));
        }
        return super.onCreateDialog(id);
    }
}
