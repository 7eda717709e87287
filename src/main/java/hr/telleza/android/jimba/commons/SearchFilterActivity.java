/*
 * Shows a search filter screen before a task runs, or skips it when nothing needs choosing.
 * onCreate reads which of three basic filter modes are enabled (last n days, a date period, last n
 * transactions) from a configuration string in the login lookup; if none is enabled and no mode
 * extra was given, it starts the dispatcher activity with default filter arguments and finishes.
 * Otherwise it shows radio buttons for the enabled modes, seeds their pickers from further lookup
 * entries, attaches submit, toggle and radio listeners, and builds optional advanced filter
 * controls described by the lookup. buildFilterArguments and collectAdvancedFilterValues read the
 * chosen values back out of the views and fields filled here.
 */
package hr.telleza.android.jimba.commons;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import hr.telleza.android.jimba.JiMBaActivity;
import hr.telleza.android.jimba.login.LoginTask;
import hr.telleza.android.jimba.model.Account;
import hr.telleza.android.jimba.model.Card;
import hr.telleza.android.jimba.unionbank.al.R;
import hr.telleza.android.remoting.ServerTime;
import hr.telleza.android.util.ArgumentMerger;
import hr.telleza.android.util.DateUtil;
import hr.telleza.android.util.StringUtil;
import hr.telleza.android.widget.AmountEdit;
import hr.telleza.android.widget.DateEditPicker;
import hr.telleza.android.widget.EditPicker;
import hr.telleza.android.widget.NumberRangeEdit;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Displays filter dialog before starting another activity.
 * Also performs creation of advanced filters, from filter keys.
 *
 */
public class SearchFilterActivity extends JiMBaActivity {

	/**
	 * Set by buildAdvancedFilters from the lookup; the advanced controls exist only when it is
	 * true.
	 */
	boolean hasAdvancedFilter = false;
	/**
	 * Drives the expander icon and the advanced layout's visibility through updateExpander.
	 */
	boolean advancedExpanded = false;
		
	/**
	 * Keeps the configured key order; filterControls maps each key to its EditText, and values are
	 * collected in this order.
	 */
	String[] filterKeys;
	Hashtable filterControls;
	
	/**
	 * Activity started with the merged task arguments; defaults to TaskDispatcherActivity when the
	 * intent names none.
	 */
	Class dispatcherClass = null;
	
	/**
	 * Stays null on the path that submits without showing the screen, which makes
	 * buildFilterArguments return its defaults.
	 */
	protected RadioGroup filterModeGroup;
	
	/**
	 * Reflects advancedExpanded in both the icon and the layout, so it has to be called after any
	 * change to that flag.
	 */
	final void updateExpander() {

		// enforce the icons

		((ImageView) findViewById(R.id.expander_button)).setImageResource(advancedExpanded ? R.drawable.ic_expander_opened
				: R.drawable.ic_expander_closed);
		
		((LinearLayout) findViewById(R.id.advanced_filter_layout)).setVisibility(advancedExpanded ? View.VISIBLE
				: View.GONE);
	}

	private void buildAdvancedFilters() {

		// add filter keys
		
		String section = getIntent().getStringExtra("hr.telleza.android.jimba.unionbank.al.ADVANCED_FILTER_CONFIG");
		
		// The whole advanced block stays hidden unless the section's visible flag is true; a
		// missing flag counts as false.
		hasAdvancedFilter = LoginTask.getLoginInfo().lookup.getBooleanOr(false, new String[] {
				section, "visible"
		});

		if (hasAdvancedFilter) {
			
			// The number of filters, which sizes both the key array and the control table.
			int n_filters = LoginTask.getLoginInfo().lookup.getIntAt(section, "f");

			filterKeys = new String[n_filters];
			filterControls = new Hashtable(n_filters);
			
			LayoutInflater inflater = getLayoutInflater();
			
			LinearLayout expandable = (LinearLayout) findViewById(R.id.advanced_filter_layout);
			
			// Only the expander row is shown here; the expandable layout itself is shown or hidden
			// by updateExpander.
			findViewById(R.id.expander_layout).setVisibility(View.VISIBLE);
			
			for (int i = 0; i < n_filters; i++) {
				
				// Entries are numbered from 1 and split on '|', with index 0 the key, 1 the
				// control type, 3 the label and 4 a comma-separated list of control data.
				Vector entry = StringUtil.split(LoginTask.getLoginInfo().lookup.getValueAt(section, "f", "" + (i + 1)), "|");

				String key = (String) entry.elementAt(0);
				filterKeys[i] = key;
				String controlType = (String) entry.elementAt(1);
				String keyLabel = (String) entry.elementAt(3);
				Vector control_data = StringUtil.split((String) entry.elementAt(4), ",");
				
				EditText control = null;
				
				if ("xNumberBox".equalsIgnoreCase(controlType)) {
					
					// control_data is {conditional dash (if numeric box), maxlength, initial text}

					boolean withDash = "1".equals((String) control_data.elementAt(0));
					// Number box data is {dash flag, max length, initial text}; e.g. "1,8,0"
					// inflates the dash variant, limits input to 8 characters and prefills 0.
					int maxLength = Integer.parseInt((String) control_data.elementAt(1));
					String initText = (String) control_data.elementAt(2);
							
					if (withDash) {
							
						control = (EditText) inflater.inflate(R.layout.control_number_box_with_dash, null);
					}
					else {

						control = (EditText) inflater.inflate(R.layout.control_number_box, null);
					}
					
					// A max length of zero or less adds no length filter.
					if (maxLength > 0) {

						control.setFilters(new InputFilter[] {
							new InputFilter.LengthFilter(maxLength)
						});
					}
					
					if (initText != null) {

						control.setText(initText);
					}
				}
				else if ("xTextBox".equalsIgnoreCase(controlType)) {
					
					// Text box data is {max length, initial text}.
					int maxLength = Integer.parseInt((String) control_data.elementAt(0));
					String initText = (String) control_data.elementAt(1);
					
					control = (EditText) inflater.inflate(R.layout.control_text_box, null);

					if (maxLength > 0) {

						control.setFilters(new InputFilter[] {
							new InputFilter.LengthFilter(maxLength)
						});
					}
					
					control.setText(initText);
				}
				else if ("xAmount".equalsIgnoreCase(controlType)) {

					AmountEdit amountEdit = (AmountEdit) inflater.inflate(R.layout.control_amount, null);

					control = amountEdit;	// reference pass
					
					// The 13-character length filter goes in front of the amount field's own
					// filters instead of replacing them, so its existing input rules still apply.
					InputFilter[] filters = amountEdit.getFilters();
					InputFilter[] appendedFilters = new InputFilter[filters.length + 1];
					
					System.arraycopy(filters, 0, appendedFilters, 1, filters.length);
					appendedFilters[0] = new InputFilter.LengthFilter(13);
					amountEdit.setFilters(appendedFilters);
					
					amountEdit.setDefaultAmount("");
				}
				else if ("xTextSpin".equals(controlType)) {
					
					// Unlike the other three types, this one is matched case-sensitively; every
					// data item becomes both a label and a value of the picker.
					EditPicker editPicker = (EditPicker) inflater.inflate(R.layout.control_text_spin, null);
					control = editPicker; // reference pass
					String[] items = (String[]) control_data.toArray(new String[control_data.size()]);
					editPicker.setItems(items, items);
				}
				
				// A control type that matched none of the branches adds no label and no control.
				if (control != null) {

					filterControls.put(key, control);

					// setup label for control
					
					TextView labelView = (TextView) inflater.inflate(R.layout.control_label, null);
					labelView.setText(keyLabel);
					
					/*
					 * Use the label text as content description of the label. setContentDescription is
					 * available on API level 4 and above, so it is looked up by reflection.
					 */
					
					if (Integer.parseInt(Build.VERSION.SDK) > 3) {

						try {
							java.lang.reflect.Method setContentDescription = TextView.class
							.getMethod("setContentDescription", CharSequence.class);
							if (setContentDescription != null) {
								setContentDescription.invoke(labelView, keyLabel);
							}
						}
						catch (Exception ex) {
						}
					}
					// Label and control are appended as a pair, so each control sits below its
					// label in configuration order.
					expandable.addView(labelView);

					// setup the control "as is"
					
					expandable.addView(control);
				}
			}
		}
	}

	/**
	 * Returns a flat array of alternating key and value, e.g. {"from","100.00","name","x"}; amount
	 * fields give their amount text with '.' as separator, others their raw text. It relies on
	 * filterKeys and filterControls having been built.
	 */
	static Object[] collectAdvancedFilterValues(SearchFilterActivity activity) {

		// key and value pairs of the advanced filter controls

		Vector values = new Vector();

		for (int i = 0; i < activity.filterKeys.length; i++) {

			TextView control = (TextView) activity.filterControls.get(activity.filterKeys[i]);
			values.add(activity.filterKeys[i]);
			values.add(control instanceof AmountEdit ? ((AmountEdit) control).getAmountText(".") : control.getText().toString());
		}

		return values.toArray();
	}

	/**
	 * Returns {type, value, dateTo}. Without the radio group, or with no button checked, the
	 * defaults give {3, "10", null}.
	 */
	protected final Object[] buildFilterArguments() {
		
		int type = 3;
		
		// for the period filter the value holds the start date
		String value = "10";
		String dateTo = null;
		
		if (filterModeGroup != null) {
			
			switch (filterModeGroup.getCheckedRadioButtonId()) {
	
				// Last n days: type 1 with the day count as text.
				case R.id.radio_num_days: type = 1; value = ((TextView) findViewById(R.id.enter_num_days)).getText().toString(); break;
				// Period: type 2, with both dates passed through DateUtil.parseDate using input
				// pattern DD.MM.YYYY, output pattern yyyyMMdd and the server's time zone.
				case R.id.radio_period: type = 2; value = DateUtil.parseDate(((TextView) findViewById(R.id.enter_date_from)).getText().toString(), "DD.MM.YYYY", "yyyyMMdd", ServerTime.getInstance().getTimeZone()); dateTo = DateUtil.parseDate(((TextView) findViewById(R.id.enter_date_to)).getText().toString(), "DD.MM.YYYY", "yyyyMMdd", ServerTime.getInstance().getTimeZone()); break;
				// Last n transactions: type 3 with the count as text.
				case R.id.radio_num_transactions: type = 3; value = ((TextView) findViewById(R.id.enter_num_transactions)).getText().toString(); break;
				// All unpaid: type 0 with no value.
				case R.id.radio_all_unpaid: type = 0; value = null; break;
			}
		}
		return new Object[] {
				
			new Integer(type),
			value,
			dateTo
		};
	}
	
	/**
	 * Either forwards straight to the dispatcher or builds the filter screen, depending on the
	 * configured types and the MODE extra.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.initLock(savedInstanceState, true);
		
		dispatcherClass = (Class) getIntent().getSerializableExtra("hr.telleza.android.jimba.unionbank.al.TASK_DISPATCHER_CLASS");
		
		if (dispatcherClass == null) {

			dispatcherClass = TaskDispatcherActivity.class;
		}
		
		// Title precedence: explicit filter title, then the account's string form, then the card
		// name, then a generic search title.
		if (getIntent().getStringExtra("hr.telleza.android.jimba.unionbank.al.FILTER_TITLE") != null) {
		
			setTitle(getIntent().getStringExtra("hr.telleza.android.jimba.unionbank.al.FILTER_TITLE"));
		}
		else {
			
			Account account = (Account) getIntent().getParcelableExtra("hr.telleza.android.jimba.unionbank.al.RESULT_ACCOUNT");
			
			if (account == null) {
				
				Card card = (Card) getIntent().getParcelableExtra("hr.telleza.android.jimba.unionbank.al.RESULT_CARD");
				
				if (card == null) {
					
					setTitle(R.string.I_SearchType);
				}
				else {
				
					setTitle(card.name);
				}
			}
			else {

				setTitle(account.toString());
			}
		}
		
		// Selects which character of each config entry is read; -1 makes entries be compared as
		// whole values.
		int paymentType = getIntent().getIntExtra("hr.telleza.android.jimba.unionbank.al.FILTER_PAYMENT_TYPE", -1);
		
		// Index 0, 1 and 2 enable the days, period and transactions filters respectively.
		boolean[] types = new boolean[3];	
			
		// check config	
		String config = LoginTask.getLoginInfo().lookup.getValue(
				getIntent().getStringExtra("hr.telleza.android.jimba.unionbank.al.FILTER_CONFIG_PATH"));
		
		if (config != null) {

			// Example: config "013,2" with payment type 1 reads '1' from the first entry, enabling
			// days; "2" is too short for index 1, so it is compared whole, enabling period.
			Vector entries = StringUtil.split(config, ",");

			for (int i = 0; i < entries.size(); i++) {

				if (paymentType >= 0 && ((String) entries.elementAt(i)).length() > paymentType) {
					
					// A '0' at that position, or a digit outside 1 to 3, enables nothing.
					if (((String) entries.elementAt(i)).charAt(paymentType) != '0') {
					
						int type = Character.digit(((String) entries.elementAt(i)).charAt(paymentType), 10);
						
						if (type > 0 && type <= 3) {			
								
							types[type - 1] = true;
						}
					}
				}
				else {

					// Whole-entry matching recognises only exactly "1", "2" or "3".
					if ("1".equals(entries.elementAt(i))) {

						types[0] = true;
					}
					else if ("2".equals(entries.elementAt(i))) {

						types[1] = true;
					}
					else if ("3".equals(entries.elementAt(i))) {

						types[2] = true;
					}
				}
			}
		}

		int mode = getIntent().getIntExtra("hr.telleza.android.jimba.unionbank.al.MODE", -1);
		
		boolean configured = false;
		
		// Becomes true if any of the three types is enabled.
		for (int i = 0; i < types.length; i++) {
			
			configured |= types[i];
		}
		
		// With no enabled type and no mode, the screen is skipped: the incoming task arguments, or
		// an empty array, are concatenated with the default filter arguments and passed on, and
		// this activity finishes so it does not stay on the back stack.
		if (! configured && mode == -1) {

			// submit filter values without prompting
		
			Intent intent = new Intent(this, dispatcherClass);
			intent.fillIn(getIntent(), Intent.FILL_IN_DATA);
			
			Object argument = getIntent().getSerializableExtra("hr.telleza.android.jimba.unionbank.alTASK_ARGUMENTS");
			
			if (argument == null) {
			
				argument = new Object[] {};
			}
			
			intent.putExtra("hr.telleza.android.jimba.unionbank.alTASK_ARGUMENTS", ArgumentMerger.concat((Object[]) argument, buildFilterArguments()));
			startActivity(intent);
			finish();
		}
		else {
			
			setContentView(R.layout.search_filter);
			
			// The all-unpaid option appears only when the lookup flag is set and the mode extra is
			// 1.
			if (LoginTask.getLoginInfo().lookup.getBoolean("m", "bill", "u", "a", "visible") && mode == 1) {
				
				findViewById(R.id.radio_all_unpaid).setVisibility(View.VISIBLE);
			}
			
			filterModeGroup = (RadioGroup) findViewById(R.id.radio_group);
			// The listener is attached before the buttons are checked below, so those initial
			// checks reach it too.
			filterModeGroup.setOnCheckedChangeListener(new SearchFilterRadioListener(this));

			String searchTypePath = getIntent().getStringExtra("hr.telleza.android.jimba.unionbank.al.FILTER_TYPES_CONFIG_PATH");
			
			if (types[0]) {

				// enable last n days transactions filter
				
				findViewById(R.id.radio_num_days).setVisibility(View.VISIBLE);
				((RadioButton) findViewById(R.id.radio_num_days)).setChecked(true);

				findViewById(R.id.layout_num_days).setVisibility(View.VISIBLE);
				
				// get initial days
				
				Vector range = StringUtil.split(LoginTask.getLoginInfo().lookup.getValue(searchTypePath + ".1"), ",");
				
				// The entry at searchTypePath.1 is "min,initial,max"; e.g. "1,30,90" gives a range
				// of 1 to 90 starting at 30.
				NumberRangeEdit picker = (NumberRangeEdit) findViewById(R.id.enter_num_days);

				picker.setRange(Integer.parseInt((String) range.elementAt(0)), Integer.parseInt((String) range.elementAt(2)));
				picker.setValue(Integer.parseInt((String) range.elementAt(1)));
			}

			if (types[1]) {

				// enable period transactions filter

				findViewById(R.id.radio_period).setVisibility(View.VISIBLE);
							
				if (! (types[0] || types[2])) {

					// selected only if neither of the two other types is available
					
					((RadioButton) findViewById(R.id.radio_period)).setChecked(true);
					findViewById(R.id.layout_period).setVisibility(View.VISIBLE);	
				}
				
				// The period entry is "groups;limits", where limits holds six comma-separated
				// offsets.
				Vector data = StringUtil.split(LoginTask.getLoginInfo().lookup.getValue(searchTypePath + ".2"), ";");

				int groups = Integer.parseInt((String) data.elementAt(0));
				
				// separate the period date picker config into parts
				Vector ranges = StringUtil.split((String) data.elementAt(1), ",");

				// Each offset has three dot-separated numbers passed to DateUtil.addPeriod with
				// the current server date; limits 0 to 2 set the start picker's date, minimum and
				// maximum, and 3 to 5 do the same for the end picker.
				Date current = ServerTime.getInstance().getDate();
				Date[] limits = new Date[6];
				
				// each limit is an offset from the current server date
				
				for (int i = 0; i < limits.length; i++) {

					Vector range = StringUtil.split((String) ranges.elementAt(i), ".");
					limits[i] = DateUtil.addPeriod(current, Integer.parseInt((String) range.elementAt(0)), Integer.parseInt((String) range.elementAt(1)),
							Integer.parseInt((String) range.elementAt(2)));
				}
				
				DateEditPicker beginPicker = (DateEditPicker) findViewById(R.id.enter_date_from);

				beginPicker.setDate(limits[0]);
				beginPicker.setMinDate(limits[1]);
				beginPicker.setMaxDate(limits[2]);
					
				DateEditPicker endPicker = (DateEditPicker) findViewById(R.id.enter_date_to);

				endPicker.setDate(limits[3]);
				endPicker.setMinDate(limits[4]);
				endPicker.setMaxDate(limits[5]);
			}

			if (types[2]) {

				// enable last n transactions filter

				findViewById(R.id.radio_num_transactions).setVisibility(View.VISIBLE);
						
				if (! (types[0])) { // only if the days filter is not available
					
					((RadioButton) findViewById(R.id.radio_num_transactions)).setChecked(true);
					findViewById(R.id.layout_num_transactions).setVisibility(View.VISIBLE);
				}

				// get initial transactions
			
				Vector range = StringUtil.split(LoginTask.getLoginInfo().lookup.getValue(searchTypePath + ".3"), ",");
				NumberRangeEdit picker = (NumberRangeEdit) findViewById(R.id.enter_num_transactions);

				// Same min,initial,max format as the days entry, read from searchTypePath.3.
				picker.setRange(Integer.parseInt((String) range.elementAt(0)), Integer.parseInt((String) range.elementAt(2)));
				picker.setValue(Integer.parseInt((String) range.elementAt(1)));
			}

			Button goButton = (Button) findViewById(R.id.go_button);
			goButton.setText(R.string.I_CONTINUE);
			
			goButton.setOnClickListener(new SearchFilterSubmitListener(this));

			// Advanced controls are built only after setContentView, so their layout exists, and
			// updateExpander runs last so the expander state covers the built controls.
			findViewById(R.id.expander_layout).setOnClickListener(new SearchFilterToggleListener(this));
			
			// build the advanced filter controls from configuration
			
			buildAdvancedFilters();
			
			// update the expander icon and layout visibility
			
			updateExpander();
		}
	}
}
