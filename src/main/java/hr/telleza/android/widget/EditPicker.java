package hr.telleza.android.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Text field that opens a pick list when tapped; the first item is picked until another is.
 */
public class EditPicker extends EditText
{
	public interface OnValuePickedListener
	{
		void onValuePicked(String title, Object value);
	}

	int itemLayoutId = android.R.layout.select_dialog_singlechoice;
	int itemTextId = android.R.id.text1;
	int itemIconId = android.R.id.icon;
	int selectedIndex = -1;
	String[] items;
	private Object[] values;
	OnValuePickedListener selectionListener;
	private AlertDialog dialog;
	private boolean open;

	public EditPicker(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOnClickListener(new EditPickerClickListener(this));
		setOnTouchListener(new EditPickerTouchListener(this));
		setOnFocusChangeListener(new EditPickerFocusListener(this));
		setOnKeyListener(new EditPickerKeyListener(this));
	}

	public void setItems(String[] items, Object[] values)
	{
		this.items = items;
		this.values = values;
		if (items.length > 0)
			selectIndex(0);
	}

	public void selectIndex(int index)
	{
		selectedIndex = index;
		setText(items[index]);
	}

	public int getIndex()
	{
		return selectedIndex;
	}

	public Object getSelectedValue()
	{
		return selectedIndex < 0 ? null : values[selectedIndex];
	}

	/** Picks the item of that value; an unknown value leaves the pick as it is. */
	public void setSelectedValue(String value)
	{
		for (int i = 0; i < values.length; i++)
		{
			if (values[i].equals(value))
				selectIndex(i);
		}
	}

	public void setOnPickListener(OnValuePickedListener listener)
	{
		selectionListener = listener;
	}

	void showPicker()
	{
		// a tap on the focused field clicks twice: once from the touch listener, once itself
		if (open)
			return;
		open = true;
		dialog = new AlertDialog.Builder(getContext())
			.setSingleChoiceItems(new EditPickerAdapter(this, getContext(), items), selectedIndex, new EditPickerSelectListener(this))
			.setOnCancelListener(new EditPickerCancelListener(this))
			.show();
	}

	void pickerClosed()
	{
		open = false;
	}

	public boolean isListOpen()
	{
		return open;
	}

	public void reopenList()
	{
		dialog.show();
	}
}
