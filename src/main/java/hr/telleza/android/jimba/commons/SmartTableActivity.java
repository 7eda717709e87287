/*
 * Shows a server-sent table as a list screen, taken from a successful remoting response in the
 * launching intent or else from a TableData extra. Rows of kind 11 fill a header view above the
 * list, and all other rows go to a RowAdapter. Tapping a row with a nested table opens the same
 * activity class on that table, and long-pressing some row kinds opens a browser, dialer or mail
 * chooser. Paging items rerun the original request with result code 0, and a successful reply
 * restarts the screen on the new page. The bill items build a PaymentOrder from the table's
 * payload.
 */
package hr.telleza.android.jimba.commons;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import hr.telleza.android.ActivityRedirector;
import hr.telleza.android.jimba.JiMBaActivity;
import hr.telleza.android.jimba.adapter.RowAdapter;
import hr.telleza.android.jimba.adapter.RowHolder;
import hr.telleza.android.jimba.model.payments.PaymentOrder;
import hr.telleza.android.jimba.payments.NewPaymentActivity;
import hr.telleza.android.jimba.unionbank.al.R;
import hr.telleza.android.remoting.ResponseCodes;
import hr.telleza.android.remoting.open.OpenResponse;
import hr.telleza.android.serial.ArgumentReader;
import hr.telleza.android.tasks.RequestTask;
import hr.telleza.android.tasks.TaskBatch;
import hr.telleza.android.tasks.TaskExecutor;
import hr.telleza.android.util.Settings;

public class SmartTableActivity extends JiMBaActivity 
implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener 
{
	
	/**
	 * Read from the MODE extra in onCreate, and -1 when that extra is absent. It picks which bill
	 * items the options menu shows, sends new payments through the account chooser when it is 1,
	 * and is passed on to nested tables.
	 */
	private int mode;
	
	protected RowAdapter adapter = null;
	/**
	 * Built once in onCreate and then read by the menu, paging and payment handlers; it is null
	 * when the intent had neither a successful response nor a TABLE_DATA extra.
	 */
	private TableData tableData;
	/**
	 * Holds the runtime class rather than a fixed one, so a subclass reopens itself for nested
	 * tables and for new pages.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Class activityClass = this.getClass();
	
	/**
	 * Rebuilds the request that produced this screen, with the page number moved by one, from the
	 * method name and arguments kept in the launching intent. The page slot is index 1 for
	 * "executeMethod" and 0 otherwise, and it is replaced by a one-element array; for example, on
	 * page 3 the previous page puts {2} there. Needs tableData.pageInfo, which holds because the
	 * paging items exist only when pageInfo is set.
	 */
	private Intent buildPageIntent(boolean previous)
	{
		Object[] methodArgs = (Object[])getIntent().getSerializableExtra("hr.telleza.android.REMOTING_ARGUMENTS");
		String methodName = getIntent().getStringExtra("hr.telleza.android.REMOTING_METHOD");
		
		int pageNumber = tableData.pageInfo.pageNumber + (previous ? -1 : 1);
		int pageArgumentIndex = "executeMethod".equals(methodName) ? 1 : 0;
		
		// Without stored arguments the request is sent with null arguments and carries no page
		// number.
		if(methodArgs != null) 
			methodArgs[pageArgumentIndex] = new Object[] { new Integer(pageNumber) };
		
		return TaskExecutor.createIntent
		(
			this,  
			new RequestTask(app, true, methodName, methodArgs),
			null, null, null
		);
	}
	
	/**
	 * Only request code 0, the paging request, is handled here. On RESULT_OK it returns even when
	 * the response is missing or unsuccessful, so the current page simply stays; other codes and
	 * results go to the superclass.
	 */
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if(resultCode == RESULT_OK)
		{
			OpenResponse response = (OpenResponse)data.getExtras().get("hr.telleza.android.REMOTING_RESPONSE");
			
			switch(requestCode)
			{
				case 0:
					
					if(response != null && ResponseCodes.isSuccessCode(response.getResultCode()))
					{
						Intent intent = new Intent(this, activityClass);
						// fillIn also carries over the launching intent's extras, including the
						// remoting method, arguments and mode that further paging needs; the
						// response is put afterwards so the new page's reply replaces the old one.
						intent.fillIn(getIntent(), Intent.FILL_IN_DATA);
						intent.putExtra("hr.telleza.android.REMOTING_RESPONSE", response);
						startActivity(intent);
						// Finishing leaves just one screen per paged table on the back stack.
						finish();
					}
					
					return;
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
    @Override protected void onCreate(Bundle savedInstanceState)
    {
    	super.initLock(savedInstanceState, true);
    	
        setContentView(R.layout.menu);

    	mode = getIntent().getIntExtra("hr.telleza.android.jimba.unionbank.al.MODE", -1);

    	OpenResponse response = getIntent().getParcelableExtra("hr.telleza.android.REMOTING_RESPONSE");
        
        // A successful response takes priority; otherwise the table comes from TABLE_DATA, as when
        // onItemClick opens a nested table.
        if(response == null || !ResponseCodes.isSuccessCode(response.getResultCode()))
        	tableData = getIntent().getParcelableExtra("hr.telleza.android.jimba.unionbank.al.TABLE_DATA");
        else
        	tableData = (TableData)new ResponseReader(1).read
        	(
        		new ArgumentReader(response.getPayload())
        	);

        // Without a table the list stays empty and gets no listeners, and the options menu adds
        // nothing.
        if(tableData != null)
        {
        	String title = tableData.title;
        	
        	// The page suffix appears only when another page exists in either direction; for
        	// example, page 2 of 5 turns "Payments" into "Payments (2/5)".
        	if
        	(
        		tableData.pageInfo != null &&
        		(tableData.pageInfo.hasNextPage || tableData.pageInfo.hasPreviousPage)
        	)
        	    title += " (" + tableData.pageInfo.pageNumber + "/" + tableData.pageInfo.pageCount + ")";
        		
        	setTitle(title);

	        adapter = RowAdapter.create(this);
	
	        View listHeader = null;
	        
	        // rows must be non-null here.
	        for(int i = 0; i < tableData.rows.length; i ++)
	        {
        		// Each kind 11 row inflates a new header, so when several exist only the last one
        		// is shown; such rows are never added to the adapter.
        		if(tableData.rows[i].kind == 11)
        		{
        			listHeader = getLayoutInflater().inflate(R.layout.row_type11, null);

        			if(tableData.rows[i].title != null)
        			{
    		            TextView titleView = (TextView)listHeader.findViewById(R.id.row11_title);
    	        		titleView.setText(tableData.rows[i].title);
        	            titleView.setVisibility(View.VISIBLE);
        			}
        			
        			// The first entry fills the value line and the second the footer line. Any
        			// further entries are ignored, and views for missing parts keep the state the
        			// layout gives them.
        			if(tableData.rows[i].entries != null)
        			{
        				if(tableData.rows[i].entries.length > 0)
        				{
	        	            TextView valueLeft = (TextView)listHeader.findViewById(R.id.row11_value_left);
	        	            valueLeft.setText(tableData.rows[i].entries[0].first);
	        	            valueLeft.setVisibility(View.VISIBLE);

	        	            TextView valueRight = (TextView)listHeader.findViewById(R.id.row11_value_right);
	        	            valueRight.setText(tableData.rows[i].entries[0].second);
	        	            valueRight.setVisibility(View.VISIBLE);

	        	            // A right-hand value that starts with a minus sign after trimming gets
	        	            // the traffic_dugovni colour; the second value must be non-null since
	        	            // trim is called on it.
	        	            if(tableData.rows[i].entries[0].second.trim().startsWith("-")) {
	        	            	valueRight.setTextColor(getResources().getColor(R.color.traffic_dugovni));
	        	            }
        				}

        				if(tableData.rows[i].entries.length > 1)
        				{
		        	        TextView footerLeft = (TextView)listHeader.findViewById(R.id.row11_footer_left);
		        	        footerLeft.setText(tableData.rows[i].entries[1].first);
		        	        footerLeft.setVisibility(View.VISIBLE);
			        	                    
		        	        TextView footerRight = (TextView)listHeader.findViewById(R.id.row11_footer_right);
		        	        footerRight.setText(tableData.rows[i].entries[1].second);
		        	        footerRight.setVisibility(View.VISIBLE);
        				}
        			}
        		}
	        	else { adapter.add(tableData.rows[i]); }
	        }
	
	        ListView menuList = (ListView)findViewById(R.id.menu_list);
	        
			// The header is added before setAdapter, which older Android versions require for
			// ListView.
			if(listHeader != null)
				menuList.addHeaderView(listHeader);
	
	        menuList.setAdapter(adapter);
	        menuList.setOnTouchListener(this);
	        menuList.setOnItemClickListener(this);
			menuList.setOnItemLongClickListener(this);
        }
    }
    
    @Override public boolean onCreateOptionsMenu(Menu menu) 
    {
    	// The menu depends on paging, on the payload and on the mode. A mode of -1 means the
    	// intent carried no MODE extra. A screen without a table has no menu.
    	if(tableData == null)
    		return super.onCreateOptionsMenu(menu);
    	
    	// With paging info the screen is a bill list if it has both a payload and a mode, and a
    	// plain paged list otherwise.
    	if(tableData.pageInfo != null)
    	{
    		// It may be either a paged view or a bill presentment view ...
    		
    		if(tableData.payload != null && mode != -1)
    		{
    			// If we can put it in any mode, it's a bill presentment view ...
    			
    	        MenuInflater inflater = getMenuInflater();
    	        inflater.inflate(R.menu.bill_presentment, menu);
    	        
    	        // Mode 0 keeps only the paging items and hides new payment and mark paid.
    	        if(mode == 0)
    	        {
    	        	menu.findItem(R.id.new_payment).setVisible(false);
    	        	menu.findItem(R.id.mark_paid).setVisible(false);
    	        }
    		}

    		else
    		{
    	        MenuInflater inflater = getMenuInflater();
    	        inflater.inflate(R.menu.paging, menu);
    		}

    		// Items are addressed by position: 0 is previous, 1 is next and 2 is the item tied to
    		// totalPages, so this order must hold in both the bill_presentment and paging menus.
    		if(!tableData.pageInfo.hasNextPage)
    		    menu.getItem(1).setEnabled(false);
    		
    		if(!tableData.pageInfo.hasPreviousPage)
    	        menu.getItem(0).setEnabled(false);
    		
    		if(tableData.totalPages == null || tableData.totalPages.length() == 0)
    			menu.getItem(2).setVisible(false);
    	}

    	else if(tableData.payload != null && mode == 1)
    	{
	        MenuInflater inflater = getMenuInflater();
	        inflater.inflate(R.menu.bill_presentment, menu);
	        menu.findItem(R.id.mark_paid).setIcon(R.drawable.ic_menu_mark);
	        menu.findItem(R.id.page_previous).setVisible(false);
	        menu.findItem(R.id.page_next).setVisible(false);
    	}
    	
    	else if(tableData.payload != null && mode == 0)
    	{
	        MenuInflater inflater = getMenuInflater();
	        inflater.inflate(R.menu.bill_presentment, menu);
	        menu.findItem(R.id.new_payment).setVisible(false);
	        menu.findItem(R.id.mark_paid).setVisible(false);
	        menu.findItem(R.id.page_previous).setVisible(false);
	        menu.findItem(R.id.page_next).setVisible(false);
    	}
    	
    	else if(tableData.payload != null && tableData.payload.getClass().isArray())
    	{
	        MenuInflater inflater = getMenuInflater();
	        inflater.inflate(R.menu.payment_details, menu);
	        
    		if(tableData.totalPages == null || tableData.totalPages.length() == 0)
    			menu.getItem(2).setVisible(false);
    	}
    	
    	else if(tableData.totalPages != null && tableData.totalPages.length() > 0)
    	{
	        MenuInflater inflater = getMenuInflater();
	        inflater.inflate(R.menu.go_home, menu);
    	}

        return super.onCreateOptionsMenu(menu);
    }
    
    // AdapterView.OnItemClickListener
    
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) 
	{
		// Views without a RowHolder tag, such as a header with no tag set, are ignored.
		RowHolder holder = (RowHolder)v.getTag();
		
		if(holder != null)
		{
			RowData data = holder.getRow();

			// Only rows with a nested table react to a tap, and the nested screen is stacked on
			// top of this one.
			if(data != null && data.table != null)
			{
				Intent intent = new Intent(this, activityClass);
				intent.putExtra("hr.telleza.android.jimba.unionbank.al.TABLE_DATA", data.table);
				
				// The mode is forwarded only when the launching intent had it, so otherwise the
				// nested screen reads -1 as well.
				if(getIntent().hasExtra("hr.telleza.android.jimba.unionbank.al.MODE"))
					intent.putExtra("hr.telleza.android.jimba.unionbank.al.MODE", mode);
				
				startActivity(intent);
			}
		}
	}
    
    // AdapterView.OnItemLongClickListener
    
	@Override
	public boolean onItemLongClick (AdapterView parent, View v, int position, long id)
	{
		// A long press acts on the row's subtitle for kinds 4 (web address), 5 (phone number) and
		// 10 (e-mail address). Any exception, such as a null row or subtitle or no app for the
		// intent, returns false so the long click is not consumed. Any other row with a holder
		// returns true even though nothing happens.
		RowHolder holder = (RowHolder)v.getTag();
		
		if(holder != null)
		{
			RowData data = holder.getRow();
			
			try
			{
				switch(data.kind)
				{
					case 4:
						
						String url = data.subtitle; 
						if(!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")) url = "http://" + data.subtitle;
						
						Intent website = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						this.startActivity(website);
						break;
						
					case 5:
						
						String telno = "tel:" + data.subtitle;
						// ACTION_DIAL opens the dialer with the number filled in rather than
						// placing the call.
						Intent callnow = new Intent(Intent.ACTION_DIAL, Uri.parse(telno));
						this.startActivity(callnow);
						break;
						
					case 10:
						
						String email = data.subtitle;
						
						Intent mailIntent = new Intent(Intent.ACTION_SEND);
						mailIntent.setType("plain/text");
						mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
						// Wrapping the intent in a chooser titled "E-mail" lets the user pick the
						// app each time.
						mailIntent = Intent.createChooser(mailIntent, "E-mail");
						this.startActivity(mailIntent);
						break;
				}
			}
			catch(Exception e)
			{
				return false;
			}

			return true;
		}
		
		return false;
	}
    
    @Override public boolean onOptionsItemSelected(MenuItem item) 
    {
        switch(item.getItemId()) 
        {
            case R.id.page_previous:
               
            	// Request code 0 routes the reply to onActivityResult, which replaces this screen
            	// with the new page.
            	startActivityForResult(buildPageIntent(true), 0);
                return true;
               
            case R.id.page_next:
            	
            	startActivityForResult(buildPageIntent(false), 0);
                return true;
               
            case R.id.new_payment:
            	
            	PaymentOrder paymentData = new PaymentOrder();
            	// The payload must be an Object[]; it fills the PaymentOrder that either path
            	// below passes on.
            	paymentData.replaceAll((Object[])tableData.payload);

            	Intent intent;
            	
            	// In mode 1 the account chooser comes first, given a Settings key, the title, the
            	// PAYMENT_SRC_ACCOUNT and PAYMENT_SRC_CURRENCY extra names, NewPaymentActivity as
            	// the next activity, the mode and the order. Other modes go straight to the
            	// resolved new payment screen.
            	if(mode == 1)
            	{
            		intent = new Intent(this, AccountChooserActivity.class);
            		intent.putExtra("hr.telleza.android.jimba.unionbank.al.ACCOUNT_CONFIG_PATH", Settings.joinKey("m", "bill", "a", "types"));
            		intent.putExtra("hr.telleza.android.jimba.unionbank.al.ACTIVITY_TITLE", getString(R.string.I_NewPayment));
            		
            		intent.putExtra("hr.telleza.android.jimba.unionbank.al.RESULT_ACCOUNT", "hr.telleza.android.jimba.unionbank.al.PAYMENT_SRC_ACCOUNT");
            		intent.putExtra("hr.telleza.android.jimba.unionbank.al.RESULT_CURRENCY", "hr.telleza.android.jimba.unionbank.al.PAYMENT_SRC_CURRENCY");
            		intent.putExtra("hr.telleza.android.jimba.unionbank.al.RESULT_ACTIVITY", NewPaymentActivity.class);
            		intent.putExtra("hr.telleza.android.jimba.unionbank.al.MODE", 1);
                	intent.putExtra("hr.telleza.android.jimba.unionbank.al.PAYMENT_ORDER", paymentData);
            	}
            	else
            	{
            		intent = new Intent(this, ActivityRedirector.resolve(this, NewPaymentActivity.class));
                	intent.putExtra("hr.telleza.android.jimba.unionbank.al.PAYMENT_ORDER", paymentData);
            	}
            	
            	startActivity(intent);
            	return true;
            	
            case R.id.mark_paid:
            	
            	paymentData = new PaymentOrder();
            	paymentData.replaceAll((Object[])tableData.payload);

            	// The bill is marked paid by the payload's transactionID, and a second request
            	// reloads unpaid bills with 0 as its third argument; both run as one TaskBatch.
            	RequestTask task1 = new RequestTask
            	(
            		app, true, "markBillPresentmentPaid", 
            		new Object[] { paymentData.lookupValue("transactionID") }
            	);
            	
            	RequestTask task2 = new RequestTask
            	(
            		app, true, "getBillPresentmentUnpaid", 
            		new Object[] { null, null, new Integer(0), null, null }
                );
            	
            	// The batch shows the I_Bill_Confirm text and puts its result in
            	// SmartTableActivity; MODE 1 is set the same way the dispatcher sets it for unpaid
            	// bills.
            	intent = TaskExecutor.createIntent
            	(
            		this, new TaskBatch(new RequestTask[] { task1, task2 }),
            		getString(R.string.I_Bill_Confirm), null,
            		ActivityRedirector.resolve(this, SmartTableActivity.class)
            	);
            	
            	intent.putExtra("hr.telleza.android.jimba.unionbank.al.MODE", 1);
            	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return true;
        }
        
        return super.onOptionsItemSelected(item);
    }
}
