/*
 * Text watcher for the amount field; only afterTextChanged acts, and the other two callbacks do
 * nothing.
 */
package hr.telleza.android.widget;

import android.text.Editable;
import android.text.TextWatcher;

final class AmountEditTextWatcher implements TextWatcher
{
    private AmountEdit edit;
    
    AmountEditTextWatcher(AmountEdit edit)
    {
        this.edit = edit;
    }
    
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	@Override
	public final void afterTextChanged(Editable s)
	{
		// Once the text has become empty, edit.updateText is called to rewrite the field.
		if (s.length() == 0)
			edit.updateText();
	}

}
