/*
 * Saves the language code at the tapped index under Custom.Language, applies the locale, closes
 * the list and has the screen rebuild its content in the new language.
 */
package hr.telleza.android.jimba;

import android.content.DialogInterface;

/**
 * Stores the picked language, applies it and lets the screen show it.
 */
final class ChangeLangClickListener implements DialogInterface.OnClickListener {

    private ChangeLangActivity activity;
    private String[] languageCodes;

    ChangeLangClickListener(ChangeLangActivity activity, String[] languageCodes) {
        this.activity = activity;
        this.languageCodes = languageCodes;
    }

    @Override
    public final void onClick(DialogInterface dialog, int item) {
        activity.app.getPreferences().edit().putString("Custom.Language", languageCodes[item]).commit();
        activity.applyLocale();
        dialog.dismiss();
        // Removing dialog -1 makes the next showDialog build it again, with labels in the new
        // language.
        activity.removeDialog(-1);
        activity.applyLanguageChange();
    }
}
