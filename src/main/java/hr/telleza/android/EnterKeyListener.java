/*
 * Turns a hardware Enter key release on the PIN confirmation field into a click on the next
 * button.
 */
package hr.telleza.android;

import android.view.KeyEvent;
import android.view.View;

final class EnterKeyListener implements View.OnKeyListener {

    private PinChangeActivity activity;

    EnterKeyListener(PinChangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acting only on ACTION_UP gives one click per press, and ACTION_DOWN is left unconsumed.
        if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
            activity.nextButton.performClick();
            return true;
        }
        return false;
    }
}
