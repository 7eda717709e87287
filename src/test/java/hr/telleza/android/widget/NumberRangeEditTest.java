/*
 * Checks that NumberRangeEdit refuses keyboard input that would take its value outside its range.
 */
package hr.telleza.android.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NumberRangeEditTest {

    @Test
    public void inputOutsideTheRangeIsRefused() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NumberRangeEdit edit = new NumberRangeEdit(activity, null);
        activity.setContentView(edit);
        edit.setRange(1, 90);
        edit.setValue(30);
        // The cursor is placed after both digits of "30", so typed text is appended.
        edit.setSelection(2);
        InputConnection keyboard = edit.onCreateInputConnection(new EditorInfo());

        // Appending 5 would make 305, which is above 90, so the value stays 30.
        keyboard.commitText("5", 1);
        assertEquals(30, edit.getValue());

        // Deleting both digits empties the field. Then "0" is refused because it is below 1, "9"
        // is kept, and a following "5" would make 95, which is above 90.
        keyboard.deleteSurroundingText(2, 0);
        keyboard.commitText("0", 1);
        keyboard.commitText("9", 1);
        keyboard.commitText("5", 1);
        assertEquals("9", edit.getText().toString());
        assertEquals(9, edit.getValue());
    }
}
