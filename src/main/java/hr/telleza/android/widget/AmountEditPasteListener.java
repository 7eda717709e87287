/*
 * Paste menu handler that sets edit.pasting around setText, so AmountEditFilter parses the
 * clipboard text as a whole amount rather than digit by digit.
 */
package hr.telleza.android.widget;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.MenuItem;

final class AmountEditPasteListener implements MenuItem.OnMenuItemClickListener
{
    private AmountEdit edit;
    
    AmountEditPasteListener(AmountEdit edit)
    {
        this.edit = edit;
    }

	@Override
	public final boolean onMenuItemClick(MenuItem item)
	{
		ClipboardManager clipboard = (ClipboardManager) edit.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		if (clipboard.getText() != null)
		{
			edit.pasting = true;
			edit.setText(clipboard.getText());
			// The flag is cleared at once, so later typing goes back to the digit path.
			edit.pasting = false;
		}
		return true;
	}
}
