/*
 * Checks AmountEdit inside a Robolectric activity. Each test starts from 123456 typed digit by
 * digit through the widget's own input connection. It then asserts the stored minor units, the
 * shown text with its grouping and currency, and what deleting, copying and pasting do to them.
 */
package hr.telleza.android.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AmountEditTest {

    private AmountEdit edit;
    private InputConnection keyboard;

    @Before
    public void typeAnAmount() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        edit = new AmountEdit(activity, null);
        activity.setContentView(edit);
        edit.setCurrency("EUR");
        // Digits arrive through the connection the widget gives an input method, as a keyboard
        // would send them, not through setText.
        keyboard = edit.onCreateInputConnection(new EditorInfo());
        // split("") gives the six one-digit strings "1" to "6", each committed on its own.
        for (String digit : "123456".split(""))
            keyboard.commitText(digit, 1);
    }

    @Test
    public void typedDigitsShiftInAsMinorUnits() {
        assertEquals(123456, edit.getAmount());
        // The last two of the six digits are the cents, so 123456 shows as 1.234,56, with dots
        // grouping thousands and a comma before the cents.
        assertEquals("1.234,56 EUR", edit.getText().toString());
        // The separator passed in replaces the comma, and no grouping is shown.
        assertEquals("1234.56", edit.getAmountText("."));
    }

    @Test
    public void deletingTheLastDigitShiftsItOut() {
        // Deleting one character before the cursor drops the last digit: 123456 becomes 12345,
        // shown as 123,45.
        keyboard.deleteSurroundingText(1, 0);

        assertEquals(12345, edit.getAmount());
        assertEquals("123,45 EUR", edit.getText().toString());
    }

    @Test
    public void copyTakesTheAmountAndPasteReadsAWholeAmount() {
        ClipboardManager clipboard = (ClipboardManager) edit.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        edit.onTextContextMenuItem(android.R.id.copy);
        // Only the formatted number is copied, without the currency code.
        assertEquals("1.234,56", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        clipboard.setPrimaryClip(ClipData.newPlainText(null, "0.29"));
        // The pasted "0.29" is read as a whole amount with a dot decimal, giving 29 minor units,
        // not digits shifted in.
        edit.onTextContextMenuItem(android.R.id.paste);

        assertEquals(29, edit.getAmount());
        assertEquals("0,29 EUR", edit.getText().toString());
    }
}
