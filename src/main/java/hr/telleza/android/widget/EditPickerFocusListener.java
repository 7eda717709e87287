/*
 * Focus handler for EditPicker that toggles the soft keyboard when the field gains focus and an
 * input method is active.
 */
package hr.telleza.android.widget;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class EditPickerFocusListener implements View.OnFocusChangeListener
{
    private EditPicker picker;

    EditPickerFocusListener(EditPicker picker)
    {
        this.picker = picker;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus)
    {
        if (hasFocus)
        {
            InputMethodManager imm = (InputMethodManager) picker.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput shows a hidden keyboard and hides a shown one; HIDE_NOT_ALWAYS keeps
            // one the user opened explicitly.
            if (imm.isActive())
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
