/*
 * Checks that EditPicker lists its titles in a dialog. The test then checks that choosing one
 * shows its title, stores the value at the same index, reports both to the listener and closes the
 * list. It runs in a Robolectric activity.
 */
package hr.telleza.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EditPickerTest {

    @Test
    public void aPickIsShownAndReportedWithItsValue() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditPicker picker = new EditPicker(activity, null);
        activity.setContentView(picker);
        // Titles and values pair by index, so "Dollar" goes with "USD".
        picker.setItems(new String[] { "Euro", "Dollar" }, new Object[] { "EUR", "USD" });
        // The anonymous listener cannot assign local variables, so it records what it receives
        // into this array.
        final Object[] picked = new Object[2];
        picker.setOnPickListener(new EditPicker.OnValuePickedListener() {
            @Override
            public void onValuePicked(String title, Object value) {
                picked[0] = title;
                picked[1] = value;
            }
        });

        picker.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Index 1 is the second item, "Dollar".
        shadowOf(dialog).clickOnItem(1);
        // Idling the main looper lets posted work finish before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Dollar", picked[0]);
        assertEquals("USD", picked[1]);
        assertEquals("Dollar", picker.getText().toString());
        assertEquals("USD", picker.getSelectedValue());
        assertFalse(dialog.isShowing());
        assertFalse(picker.isListOpen());
    }
}
