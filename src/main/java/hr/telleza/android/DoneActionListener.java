/*
 * Lets the soft keyboard's Done action on the PIN confirmation field click the screen's next
 * button.
 */
package hr.telleza.android;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class DoneActionListener implements TextView.OnEditorActionListener {

    private PinChangeActivity activity;

    DoneActionListener(PinChangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any other action returns false, so the default editor handling still runs.
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        } else {
            activity.nextButton.performClick();
            return true;
        }
    }
}
