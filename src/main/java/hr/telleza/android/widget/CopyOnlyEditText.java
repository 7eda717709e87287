/*
 * Stops the field's text from being edited through CopyOnlyKeyListener, while still letting it be
 * copied from the context menu.
 */
package hr.telleza.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.widget.EditText;

/**
 * Text field whose text can be copied but not edited.
 */
public class CopyOnlyEditText extends EditText
{
	public CopyOnlyEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setKeyListener(new CopyOnlyKeyListener(this));
	}

	@Override
	protected void onCreateContextMenu(ContextMenu menu)
	{
		// The menu gets a single copy item, handled by CopyOnlyMenuListener.
		menu.add(0, android.R.id.copy, 0, android.R.string.copy).setOnMenuItemClickListener(new CopyOnlyMenuListener(this));
	}
}
