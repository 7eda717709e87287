package hr.telleza.android.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import hr.telleza.android.jimba.unionbank.al.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for generic menu layout adapter. Handles basic data binding options, such as
 * potentially hiding empty views and zebra striping.
 */
public abstract class MenuAdapter extends ArrayAdapter {

	/** Data items backing the adapter. */
	protected List items;
	
	/** Oznacava da li je cijela lista disejblana, bez obzira na specificne indekse */
	private boolean disabled = false;

	/** Activity context */
	private Activity activity;

	/** Layout id for the row layout. */  
	private int layoutId;

	private boolean hideEmpty;
    
	/** Indicates if adjacent rows should be differently colored. */
	private boolean zebraStriped = false;
	
	/**
	 * Positions that isEnabled reports as disabled. Duplicates are skipped on add.
	 */
	private ArrayList disabledPositions = new ArrayList();
	
	protected MenuAdapter(Activity activity, int layoutId, List items) {
		super(activity, layoutId, items);
		
		// View configuration data
		this.activity = activity;
		this.layoutId = layoutId;
        
		this.items = items;
	}

	public final void enableZebra() {
		zebraStriped = true;
	}
	
	public final void disablePosition(int position) {
		if (!disabledPositions.contains(position)) {
			disabledPositions.add(position);
		}
	}

	@Override
	public View getView(int position, View oldView, ViewGroup parent) {
		View newView;
		RowHolder holder;
		
		// A new row stores a RowHolder in its tag and a recycled row reuses it, so subclasses can
		// always read the holder from the returned view.
		if (oldView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			
			newView = inflater.inflate(layoutId, parent, false);
			holder = new RowHolder(newView, hideEmpty);
			newView.setTag(holder);
		} else {
			newView = oldView;
			holder = (RowHolder) oldView.getTag();
		}
		
		holder.setTag(getItem(position));
		
		// A color is set on every bind because a recycled row keeps its previous background.
		if (zebraStriped) {
			if (position % 2 == 1) {
				newView.setBackgroundColor(activity.getResources().getColor(R.color.zebra_look_odd));
			} else {
				newView.setBackgroundColor(activity.getResources().getColor(R.color.zebra_look_even));
			}
		} 
		
		return newView;

	}
	
	@Override
	public boolean isEnabled(int position) {
		// The disabled flag overrides every individual position.
		return !disabled && !disabledPositions.contains(position);
	}
}
