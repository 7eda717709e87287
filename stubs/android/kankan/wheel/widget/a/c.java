/*
 * Stand-in for an unavailable third-party wheel widget library (a numeric wheel adapter under the
 * library's obfuscated names), which no served artifact carries: only the members that
 * hr.telleza.android.widget.DateWheelAdapter calls or overrides.
 */
package kankan.wheel.widget.a;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Shows the numbers from min to max, one per wheel item. */
public class c
{
	private Context context;
	private int min;
	private int max;

	protected c(Context context, int min, int max, byte unused)
	{
		this.context = context;
		this.min = min;
		this.max = max;
	}

	/** The view of the item at index, reusing cachedView when it is a TextView. */
	public View a(int index, View cachedView, ViewGroup parent)
	{
		TextView view = cachedView instanceof TextView ? (TextView) cachedView : new TextView(context);
		view.setText(String.valueOf(min + index));
		a(view);
		return view;
	}

	protected void a(TextView view)
	{
		view.setGravity(Gravity.CENTER);
		view.setSingleLine();
	}

	/** The number of items. */
	public int b()
	{
		return max - min + 1;
	}
}
