/*
 * Builds the About dialog and the language list. The language list's labels and icons, and the
 * codes that ChangeLangActivity passes to its listener, come from three resource arrays read by
 * the same index.
 */
package hr.telleza.android.jimba;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import hr.telleza.android.jimba.adapter.PopupMenuAdapter;
import hr.telleza.android.jimba.unionbank.al.R;

/**
 * Dialogs shared by several screens.
 */
public final class DialogFactory {

    /**
     * The About dialog: the app's name and version, with one button.
     */
    public static Dialog createVersionDialog(Activity activity, DialogInterface.OnClickListener listener) {
        String version = "";
        try {
            // This is the versionName of this package; if the lookup fails the version stays empty
            // and the message is just the app name followed by a space.
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return new AlertDialog.Builder(activity).setTitle(R.string.I_AboutJiMBa)
                .setMessage(activity.getString(R.string.app_name) + " " + version)
                .setPositiveButton(R.string.messageBox_button_ok, listener).create();
    }

    /**
     * The language list, one row with its icon for each language.
     */
    public static Dialog createLanguageDialog(Activity activity, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder menuDlgBuilder = new AlertDialog.Builder(activity);

        Resources resources = activity.getResources();
        String[] languages = resources.getStringArray(R.array.language_items);
        TypedArray ta = resources.obtainTypedArray(R.array.language_icons);
        Drawable[] drawables = new Drawable[ta.length()];
        for (int i = 0; i < drawables.length; i++) {
            drawables[i] = ta.getDrawable(i);
        }
        // The drawables are copied out first because the TypedArray may not be read after recycle.
        ta.recycle();

        // Checked item -1 selects no row. The listener gets the tapped row's index, so
        // language_items, language_icons and the codes array must list the languages in the same
        // order.
        menuDlgBuilder.setSingleChoiceItems(new PopupMenuAdapter(activity, languages, drawables), -1, listener);
        menuDlgBuilder.setTitle(R.string.language_title);
        return menuDlgBuilder.create();
    }
}
