/*
 * Lists the login info's cards in titled sections and returns or forwards the tapped card. The
 * sections come from the lookup value named by CARD_CONFIG_PATH: ';' separates groups and ','
 * separates a group's items. The first item is the section title, and a card joins the section
 * when its type matches an item. A click copies the incoming intent and adds the card, then either
 * starts RESULT_CARD_ACTIVITY or sets the result and finishes.
 */
package hr.telleza.android.jimba.commons;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import hr.telleza.android.ui.SectionAdapter;
import hr.telleza.android.jimba.JiMBaActivity;
import hr.telleza.android.jimba.login.LoginTask;
import hr.telleza.android.jimba.adapter.MenuAdapter;
import hr.telleza.android.jimba.adapter.MenuItemHolder;
import hr.telleza.android.jimba.adapter.ViewDecorator;
import hr.telleza.android.jimba.model.Card;
import hr.telleza.android.jimba.unionbank.al.R;
import hr.telleza.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Izbornik sa karticama
 */

public class CardChooserActivity extends JiMBaActivity implements AdapterView.OnItemClickListener, ViewDecorator {

	/**
	 * This is registered as decorator on every card section's adapter and returns the row view
	 * unchanged.
	 */
	@Override
	public final View decorate(View v) {
		return v;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initLock(savedInstanceState, true);

		setContentView(R.layout.menu);

		if (getIntent().hasExtra("hr.telleza.android.jimba.unionbank.al.CARD_ACTIVITY_TITLE")) {
			setTitle(getIntent().getStringExtra("hr.telleza.android.jimba.unionbank.al.CARD_ACTIVITY_TITLE"));
		}

		final String cardConfigPath = getIntent().getStringExtra("hr.telleza.android.jimba.unionbank.al.CARD_CONFIG_PATH");

		final SectionAdapter sectionAdapter = new SectionAdapter(this);

		final Card[] allcards = LoginTask.getLoginInfo().cards;

		final Vector groups = StringUtil.split(LoginTask.getLoginInfo().lookup.getValue(cardConfigPath), ";");
		for (int i = 0; i < groups.size(); i++) {
			final Vector groupItems = StringUtil.split((String) groups.elementAt(i), ",");
			final String groupTitle = (String) groupItems.elementAt(0);

			for (int j = 1; j < groupItems.size(); j++) {
				groupItems.setElementAt((String) groupItems.elementAt(j), j);
			}

			final List<String> acNames = new ArrayList<String>();
            final List<Object> acDatas = new ArrayList<Object>();

			// Cards are matched by type, not by id, so one group can hold several cards, and a
			// card whose type appears in two groups shows up in both; for example,
			// "Debit,D;Credit,C" puts D-type cards under Debit.
			for (int j = 0; j < allcards.length; j++) {
				if (groupItems.contains(allcards[j].type)) {
					final Card c = allcards[j];
					// Each row's label is the card's toString and its data is the Card itself,
					// which onItemClick puts in the result as a Parcelable.
					acNames.add(c.toString());
                    acDatas.add(c);
				}
			}

			// A group with no matching card adds no section.
			if (acNames.size() > 0) {
				final MenuAdapter menuAdapter = new MenuAdapter(this, acNames.toArray(new String[acNames.size()]), acDatas.toArray());
				menuAdapter.addDecorator(this);
				sectionAdapter.addSection(groupTitle, menuAdapter);
			}
		}

		final ListView mainMenuList = (ListView) findViewById(R.id.menu_list);
		// With no sections, the list gets no adapter and stays empty.
		if (sectionAdapter.getCount() > 0) {
			mainMenuList.setAdapter(sectionAdapter);
		}
		mainMenuList.setOnItemClickListener(this);

		mainMenuList.setOnTouchListener(this);
	}

	/**
	 * The tag is cast without an instanceof check, so every row is expected to carry a
	 * MenuItemHolder, which holds for rows built by MenuAdapter here.
	 */
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		final MenuItemHolder holder = (MenuItemHolder) v.getTag();		
		final Class< ? > resultActivity;
		resultActivity = (Class< ? >) getIntent().getSerializableExtra("hr.telleza.android.jimba.unionbank.al.RESULT_CARD_ACTIVITY");		
		Intent returnIntent = null;
		if (resultActivity == null) {
			returnIntent = new Intent();
		}
		else {
			// put result card in next activity
            returnIntent = new Intent(this, resultActivity);
		}
		// The incoming extras and data are copied first, so the card put below replaces any
		// incoming value under the same key.
		returnIntent.fillIn(getIntent(), Intent.FILL_IN_DATA);

		// The RESULT_ACCOUNT extra may name the key for the card; without it, the card is stored
		// under RESULT_CARD.
		String resultAccountProperty = getIntent().getStringExtra("hr.telleza.android.jimba.unionbank.al.RESULT_ACCOUNT");
		if (resultAccountProperty == null) {
			resultAccountProperty = "hr.telleza.android.jimba.unionbank.al.RESULT_CARD";
		}
		returnIntent.putExtra(resultAccountProperty, (Parcelable) holder.getData());
		// A plain new Intent() has no component, so this branch runs exactly when
		// RESULT_CARD_ACTIVITY was not supplied.
		if (returnIntent.getComponent() == null) {
			// if there is no target activity, result is set to ok and the activity finishes
			setResult(Activity.RESULT_OK, returnIntent);
			finish();
		}
		else {
			// if result is intent it is allways new intent - start activity and do not finish.
			startActivity(returnIntent);
		}		
	}
}
