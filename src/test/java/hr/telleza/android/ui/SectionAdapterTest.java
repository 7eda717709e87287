/*
 * Checks SectionAdapter with one section that has no header. The section's adapter has two view
 * types, and the combined adapter must report the same two and pass each position's type through
 * unchanged. For example, position 1 has child type 1 and stays 1, with no offset added for a
 * header type.
 */
package hr.telleza.android.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import org.junit.Test;

public class SectionAdapterTest {

    @Test
    public void sectionsWithoutHeadersUseTheirChildTypesUnshifted() {
        BaseAdapter twoTypes = new BaseAdapter() {
            public int getCount() { return 2; }
            public Object getItem(int position) { return null; }
            public long getItemId(int position) { return position; }
            public View getView(int position, View convertView, ViewGroup parent) { return null; }
            public int getViewTypeCount() { return 2; }
            public int getItemViewType(int position) { return position; }
        };
        SectionAdapter adapter = new SectionAdapter(null).addSection(null, twoTypes);
        assertEquals(2, adapter.getViewTypeCount());
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(1));
    }
}
