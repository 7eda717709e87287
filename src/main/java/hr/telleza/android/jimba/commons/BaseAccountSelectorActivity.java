/*
 * An empty abstract base for account selectors: a JiMBaActivity that handles list item clicks.
 */
package hr.telleza.android.jimba.commons;

import android.widget.AdapterView;

import hr.telleza.android.jimba.JiMBaActivity;

public abstract class BaseAccountSelectorActivity extends JiMBaActivity implements AdapterView.OnItemClickListener {

}
