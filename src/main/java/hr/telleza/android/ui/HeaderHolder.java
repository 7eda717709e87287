package hr.telleza.android.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder for section header row in sectioned adapter.
 */
final class HeaderHolder {

	/**
	 * Used by a recycled header row to find the adapter's title view id.
	 */
	final SectionAdapter owner;
	
	View view;
	TextView titleView;
	ImageView iconView;
	
	public HeaderHolder(SectionAdapter owner, View view) {
		this.owner = owner;
		this.view = view;
	}
}
