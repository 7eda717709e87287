/*
 * Lets the user pick a source and then a destination account or card, in two runs of the same
 * activity told apart by the IS_DEST extra. Each run turns configuration strings from the login
 * lookup into titled sections of matching accounts (by id) and cards (by type), filtered by the
 * intent's skip and owned-only extras. A source pick either opens
 * AccountCardCurrencyChooserActivity or relaunches this class in destination mode, carrying the
 * caller's extras plus the chosen item under a result key. A destination pick adds its own result
 * extras and currencies, then opens RESULT_ACTIVITY or, if none was given, returns the intent as
 * this activity's result and finishes.
 */
package hr.telleza.android.jimba.commons;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import hr.telleza.android.jimba.JiMBaActivity;
import hr.telleza.android.jimba.adapter.MenuAdapter;
import hr.telleza.android.jimba.adapter.MenuItemHolder;
import hr.telleza.android.jimba.adapter.ViewDecorator;
import hr.telleza.android.jimba.login.LoginTask;
import hr.telleza.android.jimba.model.Account;
import hr.telleza.android.jimba.model.Card;
import hr.telleza.android.jimba.unionbank.al.R;
import hr.telleza.android.ui.SectionAdapter;
import hr.telleza.android.util.ArgumentMerger;
import hr.telleza.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Acts as its own item-click listener and as the decorator for the configured menu sections; it
 * keeps no fields, so all state is read from the launching intent and from LoginTask's login info.
 */
public class AccountCardChooserActivity extends JiMBaActivity implements AdapterView.OnItemClickListener, ViewDecorator {
    
    /**
     * Creates the intent that reopens this same class in destination mode; getClass() means a
     * subclass reopens itself rather than this base class.
     */
    private Intent buildChooserIntent(MenuItemHolder holder) {
        Intent chooserIntent = new Intent(this, getClass());
        // Put before onItemClick calls fillIn, and fillIn keeps extras that are already present,
        // so this true survives even though the caller's intent carries IS_DEST false or none.
        chooserIntent.putExtra("hr.telleza.android.jimba.unionbank.al.IS_DEST", true);
        
        // The flag defaults to true, so the source item is hidden from the destination list unless
        // the caller passes false; the chosen item must be Parcelable or the cast throws.
        if(getIntent().getBooleanExtra("hr.telleza.android.jimba.unionbank.al.REMOVE_SRC_ACCOUNT_FROM_DEST", true)) {
            chooserIntent.putExtra("hr.telleza.android.jimba.unionbank.al.SKIP_ACCOUNT", (Parcelable) holder.getData());
        }
        return chooserIntent;
    }
    
    /**
     * Assembles the destination list in one SectionAdapter: account sections from
     * DEST_ACCOUNT_CONFIG_PATH, then an optional placeholder section, then card sections from
     * DEST_CARD_CONFIG_PATH. It also sets the activity title as a side effect.
     */
    private BaseAdapter buildDestinationAdapter() {
        
        if(getIntent().hasExtra("hr.telleza.android.jimba.unionbank.al.DEST_ACTIVITY_TITLE")) {
            setTitle(getIntent().getStringExtra("hr.telleza.android.jimba.unionbank.al.DEST_ACTIVITY_TITLE"));
        }
        
        // SKIP_ACCOUNT is set by the source step through buildChooserIntent, and holds the chosen
        // account or card. Both the account and the card lists are compared against it.
        Parcelable skipAccount = getIntent().getParcelableExtra("hr.telleza.android.jimba.unionbank.al.SKIP_ACCOUNT");
        // Defaults to false, so every matching account is listed unless the caller asks for owned
        // ones only.
        boolean ownedOnly = getIntent().getBooleanExtra("hr.telleza.android.jimba.unionbank.al.DEST_ONLY_OWNED", false);
        SectionAdapter adapter = new SectionAdapter(this);
        String destAccPaths[] = getIntent().getStringArrayExtra("hr.telleza.android.jimba.unionbank.al.DEST_ACCOUNT_CONFIG_PATH");
        
        // Either a String[] or a single String extra is accepted; a single string becomes a
        // one-element array and an absent extra an empty one, which yields no account sections.
        if(destAccPaths==null) {
            if(getIntent().hasExtra("hr.telleza.android.jimba.unionbank.al.DEST_ACCOUNT_CONFIG_PATH")) {
                destAccPaths = new String[] { getIntent().getStringExtra("hr.telleza.android.jimba.unionbank.al.DEST_ACCOUNT_CONFIG_PATH") };
            }
            else {
                destAccPaths = new String[] {};
            }
        }
        
        // The lists draw on the login info held by LoginTask, which must be available when this
        // screen is built.
        Account [] accs = LoginTask.getLoginInfo().accounts;
        
        for(int i = 0, ci = destAccPaths.length; i < ci; i++) {
            String cfgPath = destAccPaths[i];
            // Each config value lists sections split on ';', and each section splits on ',' into a
            // title followed by codes. For example "Current,A,B;Savings,C" gives section Current
            // matching account ids A and B, and section Savings matching id C.
            Vector sections = StringUtil.split(LoginTask.getLoginInfo().lookup.getValue(cfgPath), ";");
        
            for(int j = 0, cj = sections.size(); j < cj; j++) {
                // Prvi element je naslov sekcije, ostali su kodovi tipova
                Vector sectDef = StringUtil.split((String) sections.elementAt(j), ",");
                String sectionTitle = (String) sectDef.elementAt(0);
            
                for(int k = 1, ck = sectDef.size(); k < ck; k++) {
                    String code = (String) sectDef.elementAt(k);
                    sectDef.setElementAt(code, k);
                }
            
                List menuItems = new ArrayList();
                List objects = new ArrayList();
            
                for(int at = 0, ata = accs.length; at < ata; at++) {
                    // Accounts are matched by id and keep their login-info order within a section;
                    // one account can appear in several sections if its id is listed in each.
                    if(sectDef.contains(accs[at].id)) {
                        Account account = accs[at];
                        // An account equal to the skipped item is dropped; with DEST_ONLY_OWNED
                        // true only accounts whose active flag is set remain, so an inactive
                        // account shows only when the flag is false.
                        if(account==null || !account.equals(skipAccount)) {
                            if(account==null || account.active || !ownedOnly) {
                                menuItems.add(account.toString());
                                objects.add(account);
                            }
                        }
                    }
                }
            
                // A section with no matching accounts is left out rather than shown empty, and
                // each section that is shown gets this activity as decorator.
                if(menuItems.size()>0) {
                    MenuAdapter menuAdapter = new MenuAdapter(this, (String[]) menuItems.toArray(new String[menuItems.size()]), objects.toArray());
                    adapter.addSection(sectionTitle, menuAdapter);
                    menuAdapter.addDecorator(this);
                }
            }
        }
        
        // The placeholder entry is added only when the flag is set and both labels are present;
        // its number is blank, its section is titled with its own id, and that section gets no
        // decorator.
        if(getIntent().getBooleanExtra("hr.telleza.android.jimba.unionbank.al.ADD_EMPTY_DEST_ACCOUNT", false)) {
            String emptyAccountLabel = getIntent().getStringExtra("hr.telleza.android.jimba.unionbank.al.EMPTY_ACCOUNT_LABEL");
            String emptyAccountGroupLabel = getIntent().getStringExtra("hr.telleza.android.jimba.unionbank.al.EMPTY_ACCOUNT_GROUP_LABEL");
            
            if(emptyAccountLabel!=null && emptyAccountGroupLabel!=null) {
                Account emptyAccount = new Account(emptyAccountGroupLabel);
                emptyAccount.number = "";
                emptyAccount.label = emptyAccountLabel;
            
                adapter.addSection(emptyAccount.id, new MenuAdapter(this, new String [] { emptyAccount.toString() }, new Object [] { emptyAccount }));
            }
        }

        String destCardPaths[] = getIntent().getStringArrayExtra("hr.telleza.android.jimba.unionbank.al.DEST_CARD_CONFIG_PATH");
        
        if(destCardPaths==null) {
            if(getIntent().hasExtra("hr.telleza.android.jimba.unionbank.al.DEST_CARD_CONFIG_PATH")) {
                destCardPaths = new String[] { getIntent().getStringExtra("hr.telleza.android.jimba.unionbank.al.DEST_CARD_CONFIG_PATH") };
            }
            else {
                destCardPaths = new String[] {};
            }
        }
        
        Card [] cards = LoginTask.getLoginInfo().cards;
        
        for(int i = 0, ci = destCardPaths.length; i < ci; i++) {
            String cfgPath = destCardPaths[i];
            // Card paths follow the same String[]-or-String rule as account paths, and null
            // entries in the array are skipped.
            if(cfgPath==null) continue;
            
            Vector sections = StringUtil.split(LoginTask.getLoginInfo().lookup.getValue(cfgPath), ";");
        
            for(int j = 0, cj = sections.size(); j < cj; j++) {
                Vector sectDef = StringUtil.split((String) sections.elementAt(j), ",");
                String sectionTitle = (String) sectDef.elementAt(0);
            
                for(int k = 1, ck = sectDef.size(); k < ck; k++) {
                    String code = (String) sectDef.elementAt(k);
                    sectDef.setElementAt(code, k);
                }
            
                List menuItems = new ArrayList();
                List objects = new ArrayList();
            
                for(int at = 0, ata = cards.length; at < ata; at++) {
                    // Cards are matched by type rather than by id, and the owned-only flag does
                    // not apply to them; only the skip check does.
                    if(sectDef.contains(cards[at].type)) {
                        Card card = cards[at];
                        if(card==null || !card.equals(skipAccount)) {
                            menuItems.add(card.toString());
                            objects.add(card);
                        }
                    }
                }
            
                if(menuItems.size()>0) {
                    MenuAdapter menuAdapter = new MenuAdapter(this, (String[]) menuItems.toArray(new String[menuItems.size()]), objects.toArray());
                    adapter.addSection(sectionTitle, menuAdapter);
                    menuAdapter.addDecorator(this);
                }
            }
        }
        
        
        return adapter;
    }
    
    /**
     * Returns the account's currency extras with nothing appended; see the two-argument form.
     */
    private static String [] getCurrencyCodes(Account account) {
        return getCurrencyCodes(null, account);
    }
    
    /**
     * Copies the account's extras into a String array, appending initialValue as the last element
     * when it is non-null; extras {"EUR","USD"} with initial "X" give {"EUR","USD","X"}. A null
     * account or empty extras gives null even when initialValue is set, and a non-String extra
     * throws ClassCastException.
     */
    private static String [] getCurrencyCodes(String initialValue, Account account) {
        String [] currenciesAll = null;
        if(account!=null && account.extras!=null && account.extras.length>0) {
            if(initialValue!=null) {
                currenciesAll = new String [account.extras.length + 1];
                currenciesAll[currenciesAll.length - 1] = initialValue;
            }
            else {
                currenciesAll = new String [account.extras.length];
            }
            for(int at = 0; at < account.extras.length; at++) {
                currenciesAll[at] = (String) account.extras[at];
            }
        }
        return currenciesAll;
    }
    
    // View se vraca nepromijenjen
    @Override
    public final View decorate(View view) {
        // Registered on every account and card section built from the config paths, but not on the
        // placeholder section.
        return view;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Base-class setup runs through initLock with the saved state before the layout is
        // inflated.
        super.initLock(savedInstanceState, true);
        
        setContentView(R.layout.menu);
        
        ListView listView = (ListView) findViewById(R.id.menu_list);
        BaseAdapter adapter;
        
        // Source mode unless IS_DEST is true; the source list is built here with the same section
        // rules as buildDestinationAdapter but reading the SRC_ keys, and it never adds a
        // placeholder section.
        if(!getIntent().getBooleanExtra("hr.telleza.android.jimba.unionbank.al.IS_DEST", false)) {
            
            if(getIntent().hasExtra("hr.telleza.android.jimba.unionbank.al.SRC_ACTIVITY_TITLE")) {
                setTitle(getIntent().getStringExtra("hr.telleza.android.jimba.unionbank.al.SRC_ACTIVITY_TITLE"));
            }
        
            // Source mode requires SKIP_ACCOUNT, when present, to be an Account; the cast throws
            // for any other Parcelable.
            Account skipAccount = (Account) getIntent().getParcelableExtra("hr.telleza.android.jimba.unionbank.al.SKIP_ACCOUNT");
            // SRC_ONLY_OWNED drops inactive accounts when true; cards are not affected by it.
            boolean ownedOnly = getIntent().getBooleanExtra("hr.telleza.android.jimba.unionbank.al.SRC_ONLY_OWNED", false);
            SectionAdapter sectionAdapter = new SectionAdapter(this);
            String srcAccPaths[] = getIntent().getStringArrayExtra("hr.telleza.android.jimba.unionbank.al.SRC_ACCOUNT_CONFIG_PATH");
        
            if(srcAccPaths==null) {
                if(getIntent().hasExtra("hr.telleza.android.jimba.unionbank.al.SRC_ACCOUNT_CONFIG_PATH")) {
                    srcAccPaths = new String[] { getIntent().getStringExtra("hr.telleza.android.jimba.unionbank.al.SRC_ACCOUNT_CONFIG_PATH") };
                }
                else {
                    srcAccPaths = new String[] {};
                }
            }
        
            Account [] accs = LoginTask.getLoginInfo().accounts;
        
            for(int i = 0, ci = srcAccPaths.length; i < ci; i++) {
                String cfgPath = srcAccPaths[i];
                // Same format as the destination lists: ';' between sections, ',' between a title
                // and its account ids.
                Vector sections = StringUtil.split(LoginTask.getLoginInfo().lookup.getValue(cfgPath), ";");
        
                for(int j = 0, cj = sections.size(); j < cj; j++) {
                    Vector sectDef = StringUtil.split((String) sections.elementAt(j), ",");
                    String sectionTitle = (String) sectDef.elementAt(0);
            
                    for(int k = 1, ck = sectDef.size(); k < ck; k++) {
                        String code = (String) sectDef.elementAt(k);
                        sectDef.setElementAt(code, k);
                    }
            
                    List menuItems = new ArrayList();
                    List objects = new ArrayList();
            
                    for(int at = 0, ata = accs.length; at < ata; at++) {
                        if(sectDef.contains(accs[at].id)) {
                            Account account = accs[at];
                            if(account==null || !account.equals(skipAccount)) {
                                if(account==null || account.active || !ownedOnly) {
                                    menuItems.add(account.toString());
                                    objects.add(account);
                                }
                            }
                        }
                    }
            
                    if(menuItems.size()>0) {
                        MenuAdapter menuAdapter = new MenuAdapter(this, (String[]) menuItems.toArray(new String[menuItems.size()]), objects.toArray());
                        sectionAdapter.addSection(sectionTitle, menuAdapter);
                        menuAdapter.addDecorator(this);
                    }
                }
            }

            String srcCardPaths[] = getIntent().getStringArrayExtra("hr.telleza.android.jimba.unionbank.al.SRC_CARD_CONFIG_PATH");
        
            if(srcCardPaths==null) {
                if(getIntent().hasExtra("hr.telleza.android.jimba.unionbank.al.SRC_CARD_CONFIG_PATH")) {
                    srcCardPaths = new String[] { getIntent().getStringExtra("hr.telleza.android.jimba.unionbank.al.SRC_CARD_CONFIG_PATH") };
                }
                else {
                    srcCardPaths = new String[] {};
                }
            }
                
            Card [] cards = LoginTask.getLoginInfo().cards;
            
            for(int i = 0, ci = srcCardPaths.length; i < ci; i++) {
                String cfgPath = srcCardPaths[i];
                // Null card paths are skipped, as in the destination list.
                if(cfgPath==null) continue;
            
                Vector sections = StringUtil.split(LoginTask.getLoginInfo().lookup.getValue(cfgPath), ";");
            
                for(int j = 0, cj = sections.size(); j < cj; j++) {
                    Vector sectDef = StringUtil.split((String) sections.elementAt(j), ",");
                    String sectionTitle = (String) sectDef.elementAt(0);
            
                    for(int k = 1, ck = sectDef.size(); k < ck; k++) {
                        String code = (String) sectDef.elementAt(k);
                        sectDef.setElementAt(code, k);
                    }
            
                    List menuItems = new ArrayList();
                    List objects = new ArrayList();
            
                    for(int at = 0, ata = cards.length; at < ata; at++) {
                        if(sectDef.contains(cards[at].type)) {
                            Card card = cards[at];
                            if(card==null || !card.equals(skipAccount)) {
                                menuItems.add(card.toString());
                                objects.add(card);
                            }
                        }
                    }
            
                    if(menuItems.size()>0) {
                        MenuAdapter menuAdapter = new MenuAdapter(this, (String[]) menuItems.toArray(new String[menuItems.size()]), objects.toArray());
                        sectionAdapter.addSection(sectionTitle, menuAdapter);
                        menuAdapter.addDecorator(this);
                    }
                }
            }
            
            adapter = sectionAdapter;
        }
        else {
            adapter = buildDestinationAdapter();
        }
        
        // With no entries the list gets no adapter and shows nothing, yet the click and touch
        // listeners are still attached.
        if(adapter.getCount() > 0) {
            listView.setAdapter(adapter);
        }
        
        listView.setOnItemClickListener(this);
        // The touch listener role comes from JiMBaActivity, since this class declares no onTouch
        // of its own.
        listView.setOnTouchListener(this);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long longId) {
        
        // Only rows tagged with a MenuItemHolder carry a chosen object; clicks on any other row do
        // nothing.
        if(!(view.getTag() instanceof MenuItemHolder)) {
            return;
        }
        
        Intent intent;
        
        MenuItemHolder holder = (MenuItemHolder) view.getTag();
        
        if(!getIntent().getBooleanExtra("hr.telleza.android.jimba.unionbank.al.IS_DEST", false)) {
            
            // A picked account goes through currency handling when either SRC_CURRENCY flag is
            // set; a picked card, or no flag at all, goes straight to the destination step.
            boolean srcCurrencyAll = getIntent().getBooleanExtra("hr.telleza.android.jimba.unionbank.al.SRC_CURRENCY_ALL", false);
            boolean srcCurrencyFromAccount = getIntent().getBooleanExtra("hr.telleza.android.jimba.unionbank.al.SRC_CURRENCY_FROM_ACCOUNT", false);
            
            if((srcCurrencyAll || srcCurrencyFromAccount) && holder.getData() instanceof Account) {
                
                // With SRC_CURRENCY_FROM_ACCOUNT and exactly one currency on the account, the
                // currency screen is skipped and the destination step opens at once with that
                // currency stored; unlike the destination step, this happens even when
                // SRC_CURRENCY_ALL is also set. Any other count opens
                // AccountCardCurrencyChooserActivity.
                if(srcCurrencyFromAccount && ArgumentMerger.length(((Account) holder.getData()).extras)==1) {
                    intent = buildChooserIntent(holder);
                
                    String resultSrcCurrencyProp = getIntent().getStringExtra("hr.telleza.android.jimba.unionbank.al.RESULT_SRC_CURRENCY_PROPERTY");
                    if(resultSrcCurrencyProp==null) {
                        resultSrcCurrencyProp = "hr.telleza.android.jimba.unionbank.al.RESULT_SRC_CURRENCY";
                    }
                
                    intent.putExtra(resultSrcCurrencyProp, (String) ((Account) holder.getData()).extras[0]);
                }
                else {
                    intent = new Intent(this, AccountCardCurrencyChooserActivity.class);
                }
                // fillIn copies the caller's extras into the new intent without replacing ones
                // already put, so IS_DEST, SKIP_ACCOUNT and the source currency set above win;
                // this is how later steps still see every option the caller gave. FILL_IN_DATA
                // also copies the caller's data.
                intent.fillIn(getIntent(), Intent.FILL_IN_DATA);
                
                String resultSrcAccountProp = getIntent().getStringExtra("hr.telleza.android.jimba.unionbank.al.RESULT_SRC_ACCOUNT_PROPERTY");
                if(resultSrcAccountProp==null) {
                    resultSrcAccountProp = "hr.telleza.android.jimba.unionbank.al.RESULT_SRC_ACCOUNT";
                }
                
                // The source choice is put after fillIn so it replaces any value the caller had
                // under that key; the destination step reads it back under the same key name,
                // which also travels along through fillIn.
                intent.putExtra(resultSrcAccountProp, (Parcelable) holder.getData());
            }
            else {
                
                // Cards, and accounts without currency flags, reopen this class in destination
                // mode directly.
                intent = buildChooserIntent(holder);
                
                intent.fillIn(getIntent(), Intent.FILL_IN_DATA);
            
                String resultSrcAccountProp = getIntent().getStringExtra("hr.telleza.android.jimba.unionbank.al.RESULT_SRC_ACCOUNT_PROPERTY");
                if(resultSrcAccountProp==null) {
                    resultSrcAccountProp = "hr.telleza.android.jimba.unionbank.al.RESULT_SRC_ACCOUNT";
                }
            
                intent.putExtra(resultSrcAccountProp, (Parcelable) holder.getData());
                
            }
        }
        else {
            
            // The first two flags decide whether a currency screen comes next; the last two decide
            // which currencies are attached to the result.
            boolean destCurrencyAll = getIntent().getBooleanExtra("hr.telleza.android.jimba.unionbank.al.DEST_CURRENCY_ALL", false);
            boolean destCurrencyFromAccount = getIntent().getBooleanExtra("hr.telleza.android.jimba.unionbank.al.DEST_CURRENCY_FROM_ACCOUNT", false);
            boolean resultDestCurrencyProp = getIntent().getBooleanExtra("hr.telleza.android.jimba.unionbank.al.RESULT_DEST_CURRENCY_FROM_ACCOUNT_PROPERTY", false);
            boolean resultSrcCurrencyProp = getIntent().getBooleanExtra("hr.telleza.android.jimba.unionbank.al.RESULT_SRC_CURRENCY_FROM_ACCOUNT_PROPERTY", false);
            
            if((destCurrencyAll || destCurrencyFromAccount) && holder.getData() instanceof Account) {
                
                // The currency screen is skipped only with DEST_CURRENCY_FROM_ACCOUNT, exactly one
                // currency and DEST_CURRENCY_ALL unset; for example an account with currencies
                // {"EUR"} and only the FROM_ACCOUNT flag goes straight on with EUR as destination
                // currency.
                if(destCurrencyFromAccount && ArgumentMerger.length(((Account) holder.getData()).extras)==1 && !destCurrencyAll) {
                    // RESULT_ACTIVITY must hold a Class; without it the intent has no component
                    // and ends up returned as this activity's result.
                    Class activityClass = (Class) getIntent().getSerializableExtra("hr.telleza.android.jimba.unionbank.al.RESULT_ACTIVITY");
                    if(activityClass!=null) {
                        intent = new Intent(this, activityClass);
                    }
                    else {
                        intent = new Intent();
                    }
                
                    String resultDestCurrencyFinalProp = getIntent().getStringExtra("hr.telleza.android.jimba.unionbank.al.RESULT_DEST_CURRENCY_PROPERTY");
                    if(resultDestCurrencyFinalProp==null) {
                        resultDestCurrencyFinalProp = "hr.telleza.android.jimba.unionbank.al.RESULT_DEST_CURRENCY";
                    }
                
                    intent.putExtra(resultDestCurrencyFinalProp, (String) ((Account) holder.getData()).extras[0]);
                }
                else {
                    // The currency chooser intent names a component, so it is always started
                    // rather than returned.
                    intent = new Intent(this, AccountCardCurrencyChooserActivity.class);
                }
            }
            else {
                
                Class activityClass = (Class) getIntent().getSerializableExtra("hr.telleza.android.jimba.unionbank.al.RESULT_ACTIVITY");
                if(activityClass!=null) {
                    intent = new Intent(this, activityClass);
                }
                else {
                    intent = new Intent();
                }
                
            }
            // As in source mode, fillIn keeps extras already put here and carries the rest on,
            // including the source choice and source currency from the earlier step.
            intent.fillIn(getIntent(), Intent.FILL_IN_DATA);
            
            String resultDestAccountProp = getIntent().getStringExtra("hr.telleza.android.jimba.unionbank.al.RESULT_DEST_ACCOUNT_PROPERTY");
            if(resultDestAccountProp==null) {
                resultDestAccountProp = "hr.telleza.android.jimba.unionbank.al.RESULT_DEST_ACCOUNT";
            }
            
            intent.putExtra(resultDestAccountProp, (Parcelable) holder.getData());
            
            // Both flags take the currencies of the chosen accounts; a chosen card counts as no
            // account. They assume the first entry of an account's currencies is a String.
            if(resultDestCurrencyProp || resultSrcCurrencyProp) {
                
                // A chosen card leaves account null, so no destination currency is put for it.
                Account account = holder.getData() instanceof Account ? (Account) holder.getData() : null;
                
                String resultSrcAccountProp = getIntent().getStringExtra("hr.telleza.android.jimba.unionbank.al.RESULT_SRC_ACCOUNT_PROPERTY");
                if(resultSrcAccountProp==null) {
                    resultSrcAccountProp = "hr.telleza.android.jimba.unionbank.al.RESULT_SRC_ACCOUNT";
                }
                
                Parcelable srcChoice = getIntent().getParcelableExtra(resultSrcAccountProp);
                Account srcAccount = srcChoice instanceof Account ? (Account) srcChoice : null;
                
                // The domestic currency is read from the login lookup table under those three
                // keys.
                String domesticCurrency = LoginTask.getLoginInfo().lookup.getValueAt("m", "h", "curr");
                
                if(srcAccount!=null) {
                    String resultSrcCurrencyFinalProp = getIntent().getStringExtra("hr.telleza.android.jimba.unionbank.al.RESULT_SRC_CURRENCY_PROPERTY");
                    // With RESULT_DEST_CURRENCY_FROM_ACCOUNT_PROPERTY, the source currency is
                    // domestic and the destination currency is the destination account's first
                    // one. With RESULT_SRC_CURRENCY_FROM_ACCOUNT_PROPERTY it is the other way
                    // round. If both flags are set, the second put wins for each key, so source
                    // gets srcAccount.extras[0] and destination gets domestic.
                    if(resultDestCurrencyProp) {
                        intent.putExtra(resultSrcCurrencyFinalProp==null?"hr.telleza.android.jimba.unionbank.al.RESULT_SRC_CURRENCY":resultSrcCurrencyFinalProp, domesticCurrency);
                    }
                    if(resultSrcCurrencyProp) {
                        intent.putExtra(resultSrcCurrencyFinalProp==null?"hr.telleza.android.jimba.unionbank.al.RESULT_SRC_CURRENCY":resultSrcCurrencyFinalProp, (String) srcAccount.extras[0]);
                    }
                }
                
                if(account!=null) {
                    String resultDestCurrencyFinalProp = getIntent().getStringExtra("hr.telleza.android.jimba.unionbank.al.RESULT_DEST_CURRENCY_PROPERTY");
                    if(resultDestCurrencyProp) {
                        intent.putExtra(resultDestCurrencyFinalProp==null?"hr.telleza.android.jimba.unionbank.al.RESULT_DEST_CURRENCY":resultDestCurrencyFinalProp, (String) account.extras[0]);
                    }
                    if(resultSrcCurrencyProp) {
                        intent.putExtra(resultDestCurrencyFinalProp==null?"hr.telleza.android.jimba.unionbank.al.RESULT_DEST_CURRENCY":resultDestCurrencyFinalProp, domesticCurrency);
                    }
                }
                
                // One list serves both flags: with RESULT_DEST_CURRENCY_FROM_ACCOUNT_PROPERTY it
                // comes from the destination account, otherwise from the source account. With
                // RESULT_APPEND_DOMESTIC_CURRENCY the domestic code goes last, so {"EUR","USD"}
                // becomes {"EUR","USD",domestic}; with no account or no currencies the list is
                // null.
                String allCurrencies[] = null;
                
                if(getIntent().getBooleanExtra("hr.telleza.android.jimba.unionbank.al.RESULT_APPEND_DOMESTIC_CURRENCY", false)) {
                    if(resultDestCurrencyProp) {
                        allCurrencies = getCurrencyCodes(domesticCurrency, account);
                    }
                    else {
                        allCurrencies = getCurrencyCodes(domesticCurrency, srcAccount);
                    }
                }
                else {
                    if(resultDestCurrencyProp) {
                        allCurrencies = getCurrencyCodes(account);
                    }
                    else {
                        allCurrencies = getCurrencyCodes(srcAccount);
                    }
                }
                // If both flags are set, both keys receive the same destination-based list.
                if(resultDestCurrencyProp) {
                    intent.putExtra("hr.telleza.android.jimba.unionbank.al.DEST_ALL_CURRENCIES", allCurrencies);
                }
                if(resultSrcCurrencyProp) {
                    intent.putExtra("hr.telleza.android.jimba.unionbank.al.SRC_ALL_CURRENCIES", allCurrencies);
                }
            }
            // An intent with no component, made when no RESULT_ACTIVITY was given, is handed back
            // as this activity's result and the activity closes; only intents with a target go on
            // to be started.
            if(intent.getComponent()==null) {
                setResult(Activity.RESULT_OK, intent);
                finish();
                return;
            }
        }
        
        // Every intent built in source mode names a target, so every source pick that reaches this
        // point is started here.
        startActivity(intent);
    }
}
