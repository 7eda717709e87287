/*
 * Makes a CopyOnlyEditText read-only from the keyboard. It reports TYPE_NULL to the input method
 * and consumes every non-system key on down, up and other events. System keys, such as back, are
 * returned as unhandled so they still work.
 */
package hr.telleza.android.widget;

import android.text.Editable;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.View;

// Swallows all non-system keys so the text cannot be edited
final class CopyOnlyKeyListener implements KeyListener
{
    private CopyOnlyEditText editText;
    
    CopyOnlyKeyListener(CopyOnlyEditText editText)
    {
        this.editText = editText;
    }

	@Override
	public final void clearMetaKeyState(View view, Editable content, int states) {}

	@Override
	public final int getInputType()
	{
		return android.text.InputType.TYPE_NULL;
	}

	@Override
	public final boolean onKeyDown(View view, Editable text, int keyCode, KeyEvent event)
	{
		// True consumes the key, so the text is not changed; false lets system keys through.
		return !event.isSystem();
	}

	@Override
	public final boolean onKeyOther(View view, Editable text, KeyEvent event)
	{
		return !event.isSystem();
	}

	@Override
	public final boolean onKeyUp(View view, Editable text, int keyCode, KeyEvent event)
	{
		return !event.isSystem();
	}
}
