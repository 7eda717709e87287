/*
 * Checks that DateEditPicker's dialog keeps a picked date within its minimum and maximum. It also
 * checks that the time of day in the bounds is dropped, that the result shows as dd.MM.yyyy and
 * that the dialog closes. The test runs in a Robolectric activity.
 */
package hr.telleza.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;

import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DateEditPickerTest {

    @Test
    public void aPickedDateIsKeptWithinTheBoundsAndShownAsDayMonthYear() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DateEditPicker picker = new DateEditPicker(activity, null);
        activity.setContentView(picker);
        // bounds as the screens give them: server time offsets that keep the time of day
        picker.setDate(new GregorianCalendar(2026, 2, 15).getTime());
        picker.setMinDate(new GregorianCalendar(2026, 2, 10, 14, 30).getTime());
        picker.setMaxDate(new GregorianCalendar(2026, 2, 20, 14, 30).getTime());

        picker.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The pick of 1 February 2026 falls before the minimum of 10 March, so it should be raised
        // to that minimum.
        dialog.getDatePicker().updateDate(2026, 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets posted work finish before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("10.03.2026", picker.getText().toString());
        // The kept date is midnight of 10 March, not the bound's 14:30.
        assertEquals(new GregorianCalendar(2026, 2, 10).getTime(), picker.getDate());
        assertFalse(dialog.isShowing());
        assertFalse(picker.isPickerOpen());
    }
}
