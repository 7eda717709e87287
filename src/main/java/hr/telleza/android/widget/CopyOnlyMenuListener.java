/*
 * Context menu handler that selects all text, runs the chosen item's action on it, then collapses
 * the selection to the start.
 */
package hr.telleza.android.widget;

import android.view.MenuItem;

final class CopyOnlyMenuListener implements MenuItem.OnMenuItemClickListener
{
    private CopyOnlyEditText editText;
    
    CopyOnlyMenuListener(CopyOnlyEditText editText)
    {
        this.editText = editText;
    }

	@Override
	public final boolean onMenuItemClick(MenuItem item)
	{
		editText.setSelection(0, editText.getText().length());
		editText.onTextContextMenuItem(item.getItemId());
        editText.setSelection(0);
		
		// Returns false, so the click is not marked as consumed here.
		return false;
	}

}
