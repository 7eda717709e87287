/*
 * Joins several child adapters into one list, each optionally led by a header row. Every
 * position-based method walks the sections in order, subtracting each section's count until the
 * position falls inside one. It then handles the header at local position 0, or forwards the
 * position, less one for a header, to the child adapter. View types are renumbered so headers own
 * type 0 and each child's types follow those of the sections before it.
 */
package hr.telleza.android.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hr.telleza.android.jimba.unionbank.al.R;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Adapter for creating sectioned lists.
 */
public final class SectionAdapter extends BaseAdapter {
	
	private List sections;
	/** Activity context. */
	private Activity activity;

	private int headerLayout;
	/** Id of section header title text view. */
	private int headerTitleId;

	private int headerIconId;
	
	public SectionAdapter(Activity activity) {
		sections = new LinkedList();
		
		this.activity = activity;
        
		headerLayout = R.layout.menu_header_item;
		headerTitleId = R.id.menu_group_title;
	}
	
	/**
	 * Returns this so calls can be chained; sections appear in the order added.
	 */
	public final SectionAdapter addSection(String header, BaseAdapter adapter) {
		sections.add(new Section(this, adapter, header));
		return this;
	}

	@Override
	public final boolean hasStableIds() {
		// Ids are just flattened positions, which shift whenever an earlier section grows, so they
		// are declared unstable.
		return false;
	}

	@Override
	public final int getCount() {
		int count = 0;
		
		for (Iterator i = sections.iterator(); i.hasNext();) {
			Section section = (Section) i.next();
			count += section.count();
		}
		
		return count;
	}

	@Override
	public final Object getItem(int position) {
		for (Iterator i = sections.iterator(); i.hasNext();) {
			Section section = (Section) i.next();
			int count = section.count();
			// Example: a headed section with three items counts 4 and a headerless one with two
			// counts 2; position 5 leaves 1 after the first section, giving the second child's
			// item 1.
			if (position == 0 && section.hasHeader()) {
				return section.header;
			} else if (position < count) {
				return section.adapter.getItem(position - (section.hasHeader() ? 1 : 0));
			}
			position -= count;
		}
		
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	@Override
	public final int getItemViewType(int position) {
		if (sections.isEmpty()) {
			return 0;
		}
		
		// Headers always get type 0, when any section has one. Child types are shifted by the type
		// counts of earlier sections so different adapters never share a type.
		int typeOffset = 0;
		// Type 0 is reserved only when at least one section has a header; otherwise child types
		// start at 0.
		for (Iterator i = sections.iterator(); i.hasNext();) {
			if (((Section) i.next()).hasHeader()) {
				typeOffset = 1;
			}
		}
		
		for (Iterator i = sections.iterator(); i.hasNext();) {
			Section section = (Section) i.next();
			
			int count = section.count();
			if (position == 0 && section.hasHeader()) {
				return 0;
			} else if (position < count) {
				return typeOffset + section.adapter.getItemViewType(position - (section.hasHeader() ? 1 : 0));
			}
			
			position -= count;
			// Example: with headers present, a first child of one type uses type 1 and a second
			// child of two types uses 2 and 3, matching getViewTypeCount's total of 4.
			typeOffset += section.adapter.getViewTypeCount();
		}
		
		return -1;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		for (Iterator i = sections.iterator(); i.hasNext();) {
			Section section = (Section) i.next();
			int count = section.count();
			
			if (position == 0 && section.hasHeader()) {
				String title = section.header;
                int iconRes = section.iconRes;
				
				HeaderHolder holder;
				View view;
				
				// A recycled view here comes from a header row because headers have their own view
				// type, so its tag is a HeaderHolder.
				if (convertView == null) {
					view = activity.getLayoutInflater().inflate(headerLayout, parent, false);
					holder = new HeaderHolder(this, view);
					view.setTag(holder);
					
				} else {
					view = convertView;
					holder = (HeaderHolder) view.getTag();
				}
				
				if (holder.titleView == null) {
					holder.titleView = (TextView) holder.view.findViewById(holder.owner.headerTitleId);
				}
				holder.titleView.setText(title);

                // The icon is set only when a resource was assigned; otherwise the layout's icon
                // view is left untouched.
                if (iconRes != -1) {
                    if (holder.iconView == null) {
                        holder.iconView = (ImageView) holder.view.findViewById(holder.owner.headerIconId);
                    }
                    holder.iconView.setImageResource(iconRes);
                }

				return view;
				
			} else if (position < count) {
				// convertView is passed through unchanged; the renumbered view types keep recycled
				// views within the child adapter's own layouts.
				return section.adapter.getView(position - (section.hasHeader() ? 1 : 0), convertView, parent);
			}
			
			position -= count;
		}
		
		return null;
	}

	@Override
	public final int getViewTypeCount() {
		if (sections.isEmpty()) {
			return 1;
		}

		int result = 0;
		boolean hasHeaders = false;
				
		for (Iterator i = sections.iterator(); i.hasNext();) {
			Section section = (Section) i.next();
			
			result += section.adapter.getViewTypeCount();
			
			hasHeaders = hasHeaders || section.hasHeader();
		}
		
		// Add one view type for section headers
		if (hasHeaders) {
			result++;
		}
		
		return result;
	}

	@Override
	public final boolean isEnabled(int position) {
		for (Iterator i = sections.iterator(); i.hasNext();) {
			Section section = (Section) i.next();
			int count = section.count();
			if (position == 0 && section.hasHeader()) {
				// Header rows are never selectable; positions past the total fall through to true.
				return false;
			} else if (position < count) {
				return section.adapter.isEnabled(position - (section.hasHeader() ? 1 : 0));
			}
			position -= count;
		}
		
		return true;
	}
}
