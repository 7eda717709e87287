package hr.telleza.android.widget;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.MenuItem;

final class AmountEditCopyListener implements MenuItem.OnMenuItemClickListener
{
    private AmountEdit edit;

    AmountEditCopyListener(AmountEdit edit)
    {
        this.edit = edit;
    }

	@Override
	public final boolean onMenuItemClick(MenuItem item)
	{
		// Assumes the text ends in one separator and the currency: "12.34 EUR" with currency "EUR"
		// copies "12.34"; shorter text, such as an empty field, copies nothing.
		ClipboardManager clipboard = (ClipboardManager) edit.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		CharSequence text = edit.getText();
		// copy the amount without the trailing separator and currency
		clipboard.setText(text.subSequence(0, Math.max(0, text.length() - edit.currency.length() - 1)));
		return true;
	}

}
