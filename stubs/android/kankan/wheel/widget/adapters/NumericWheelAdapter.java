/*
 * Stand-in for an unavailable third-party wheel widget library (the android-wheel library's numeric
 * wheel adapter, under the library's own names), which no served artifact carries: only the members
 * that hr.telleza.android.widget.DateWheelAdapter calls or overrides.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Shows the numbers from min to max, one per wheel item. */
public class NumericWheelAdapter
{
	private Context context;
	private int min;
	private int max;

	public NumericWheelAdapter(Context context, int min, int max)
	{
		this.context = context;
		this.min = min;
		this.max = max;
	}

	/** The view of the item at index, reusing convertView when it is a TextView. */
	public View getItem(int index, View convertView, ViewGroup parent)
	{
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setText(String.valueOf(min + index));
		configureTextView(view);
		return view;
	}

	protected void configureTextView(TextView view)
	{
		view.setGravity(Gravity.CENTER);
		view.setSingleLine();
	}

	/** The number of items. */
	public int getItemsCount()
	{
		return max - min + 1;
	}
}
