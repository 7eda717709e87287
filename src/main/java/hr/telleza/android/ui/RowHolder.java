/*
 * Caches a row's text and image views by id and applies content, visibility and enabled state to
 * them. Each view is looked up with findViewById only on first use. With hideEmpty set, null or
 * empty content hides the view instead of showing it.
 */
package hr.telleza.android.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Wraps the view group for a single menu row.
 */
public final class RowHolder {
	
	private boolean enabled = true;
	
	private View root;
	
	private HashMap textViews = new HashMap();
	private HashMap imageViews = new HashMap();
	
	private Object tag;
	
	private boolean hideEmpty;
	
	public RowHolder(View root, boolean hideEmpty) {
		this.root = root;
		this.hideEmpty = hideEmpty;
	}

	final ImageView setImage(Integer id, Drawable draw) {
		ImageView image;
		
		// A missing view is cached as null too, so the lookup is not repeated and the call returns
		// null.
		if (!imageViews.containsKey(id)) {
			imageViews.put(id, (ImageView) root.findViewById(id));
		}
        
		if (imageViews.get(id) != null) {
			image = (ImageView) imageViews.get(id);
			
			if (hideEmpty && draw == null) {
				image.setVisibility(View.GONE);
			} else {
				image.setImageDrawable(draw);
				image.setVisibility(View.VISIBLE);
			}
			
			// The flag set through setEnabled reaches a view only when one of these setters runs
			// for it.
			if (enabled != image.isEnabled()) {
				image.setEnabled(enabled);
			}
			
		} else {
			image = null;
		}
		
		return image;
	}

	final TextView setText(Integer columnId, String text, int textAppearance) {
		TextView column;
		
		if (!textViews.containsKey(columnId)) {
			textViews.put(columnId, (TextView) root.findViewById(columnId));
		}

		column = (TextView) textViews.get(columnId);

		if (column != null) {
			if (hideEmpty && (text == null || text.length() == 0)) {
				column.setVisibility(View.GONE);
			} else {
				column.setText(text);
				column.setVisibility(View.VISIBLE);
                
                // Zero or negative values, such as the -1 the adapters pass, leave the current
                // appearance unchanged.
                if (textAppearance > 0) {
                    column.setTextAppearance(root.getContext(), textAppearance);
                }
			}
			
			if (enabled != column.isEnabled()) {
				column.setEnabled(enabled);
			}
            
		}
				
		return column;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public final Object getTag() {
		return tag;
	}
	
	public final void setTag(Object tag) {
		this.tag = tag;
	}

}
