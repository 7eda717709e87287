/*
 * Turns a task method name and argument array from the launching intent into a remoting request.
 * It starts TaskExecutor with SmartTableActivity as the result screen and then finishes itself.
 * Depending on the method, it rewrites the request. History requests with a filter mode become
 * either a suffixed method (_numDays, _period, _numTrx) or a generic "executeMethod" call with a
 * named filter. Account and card requests take their fields from Parcelable extras, and bill
 * requests add a MODE extra. An unrecognised method name starts nothing and leaves this activity
 * open.
 */
package hr.telleza.android.jimba.commons;

import android.content.Intent;
import android.os.Bundle;

import hr.telleza.android.ActivityRedirector;
import hr.telleza.android.jimba.JiMBaActivity;
import hr.telleza.android.jimba.model.Account;
import hr.telleza.android.jimba.model.Card;
import hr.telleza.android.tasks.RequestTask;
import hr.telleza.android.tasks.TaskExecutor;
import hr.telleza.android.util.ArgumentMerger;

public class TaskDispatcherActivity extends JiMBaActivity {
	@SuppressWarnings("unchecked")
	@Override protected void onCreate(Bundle savedInstanceState) 
	{
		super.initLock(savedInstanceState, false);
		
		// Take the method name from the intent ...
		
		String methodName = getIntent().getStringExtra("hr.telleza.android.jimba.unionbank.alTASK_METHOD");
		
		// ... and take the arguments from these ...
		
		Object[] taskArguments = 
			(Object[])
				getIntent().getSerializableExtra
				(
					"hr.telleza.android.jimba.unionbank.alTASK_ARGUMENTS"
				);
		
		// Task arguments must be non-null here. More than five arguments means an extended
		// history: index 1 is the payment type, index 2 the filter mode, indexes 3 and 4 the
		// filter values, and arguments from index 5 onward follow the filter. For example, filter
		// mode 2 with "d1" and "d2" builds {"paymentType", type, "DATE_FROM", "d1", "DATE_TO",
		// "d2"}.
		if("getPayments".equals(methodName))
		{
			// In case of extended payment history we'd like to modify the task arguments ...
			
			boolean loadingExtendedHistory = taskArguments.length > 5;
			
			if(loadingExtendedHistory)
			{
				Object[] filter;
				
				switch((Integer)taskArguments[2])
				{
					case 1:
						filter = new Object[] { "paymentType", taskArguments[1], "LAST_DAYS", taskArguments[3] };
						break;
						
					case 2:
						filter = new Object[] 
						{ 
							"paymentType", taskArguments[1], "DATE_FROM", taskArguments[3], 
							"DATE_TO", taskArguments[4] 
						};
						break;
						
					case 3:
						filter = new Object[] { "paymentType", taskArguments[1], "NUM_TRX", taskArguments[3] };
						break;
						
					default:
						filter = null;
						break;
				}
				
				// The null second element is the slot that SmartTableActivity.buildPageIntent
				// fills with the page number for "executeMethod" requests.
				taskArguments = new Object[] 
				{
					"myPayments",
					null, 
					ArgumentMerger.concat
					(
						filter,
						ArgumentMerger.subArray(taskArguments, 5, taskArguments.length - 5)
					)
				};
				
				methodName = "executeMethod";
			}
			
			// Five or fewer arguments go out unchanged under "getPayments".
			startActivity
			(
				TaskExecutor.createIntent
				(
					this, new RequestTask(app, true, methodName, taskArguments), null, null,
						ActivityRedirector.resolve(this, SmartTableActivity.class)
				)
			);
			
			finish();
		}
		
		else if("getAccountBalance".equals(methodName))
		{
			Object[] requestArguments;
			
			// An accounts array in RESULT_ACCOUNTS switches to a request for all balances with no
			// arguments. Otherwise RESULT_ACCOUNT must be present, and its id and number become
			// the arguments.
			if(getIntent().getParcelableArrayExtra("hr.telleza.android.jimba.unionbank.al.RESULT_ACCOUNTS") != null)
			{
				methodName = "getAllAccountBalances";
				requestArguments = null;
			}
			else
			{
				Account account = 
					(Account)getIntent().getParcelableExtra("hr.telleza.android.jimba.unionbank.al.RESULT_ACCOUNT");
				
				requestArguments = new Object[] { account.id, account.number };
			}
			
			startActivity
			(
				TaskExecutor.createIntent
				(
					this, new RequestTask(app, true, methodName, requestArguments), null, null,
						ActivityRedirector.resolve(this, SmartTableActivity.class)
				)
			);
			
			finish();
		}
		
		else if("getAccountTransactions".equals(methodName))
		{
			// This is a bit tricky: an ACCOUNT object is passed to the dispatcher,
			// but actually its FIELDS are used in the request ...  

			Account account = 
				(Account)getIntent().getParcelableExtra("hr.telleza.android.jimba.unionbank.al.RESULT_ACCOUNT");
			
			// Index 0 is the filter mode as an Integer, and more than three arguments selects the
			// generic form. In the short form the mode picks a suffixed method: {1, "30"} becomes
			// getAccountTransactions_numDays with {30}, {2, from, to} becomes _period with both
			// dates, and {3, "10"} becomes _numTrx with {10}. Counts must be numeric strings or
			// parseInt throws. An unknown mode keeps the name and the arguments.
			int filterMode = (Integer)taskArguments[0];
			boolean extended = taskArguments.length > 3;
			
			Object[] filter;
			
			switch(filterMode)
			{
				case 1:
					if(extended)
					{
						filter = new Object[] { "LAST_DAYS", taskArguments[1] };
						break;
					}
					methodName = methodName + "_numDays";
					taskArguments = new Object[] { Integer.parseInt((String)taskArguments[1]) };
					filter = null;
					break;
					
				case 2:
					if(extended)
					{
						filter = new Object[] { "DATE_FROM", taskArguments[1], "DATE_TO", taskArguments[2] };
						break;
					}
					methodName = methodName + "_period";
					taskArguments = new Object[] { taskArguments[1], taskArguments[2] };
					filter = null;
					break;
					
				case 3:
					if(extended)
					{
						filter = new Object[] { "NUM_TRX", taskArguments[1] };
						break;
					}
					methodName = methodName + "_numTrx";
					taskArguments = new Object[] { Integer.parseInt((String)taskArguments[1]) };
					filter = null;
					break;
					
				default:
					filter = null;
					break;
			}
			
			Object[] requestArguments;
			
			if(extended)
			{
				// The generic form sends accountTransactions through executeMethod with a null
				// page slot. It carries the account fields as named pairs, where accountId takes
				// account.number and accountType takes account.id, then the filter, then the
				// arguments from index 3 onward.
				requestArguments = new Object[]
				{
					"accountTransactions",
					null,
					ArgumentMerger.concat
					(
						ArgumentMerger.concat
						(
							new Object[] { "accountId", account.number, "accountType", account.id }, 
							filter
						),
						ArgumentMerger.subArray(taskArguments, 3, taskArguments.length - 3)
					)
				};
				
				methodName = "executeMethod";
			}
			else
			{
				// The short form puts null, the account id and the account number before the
				// rewritten arguments.
				requestArguments = ArgumentMerger.concat
				(
					new Object[] { null, account.id, account.number }, 
					taskArguments
				);
			}
			
			startActivity
			(
				TaskExecutor.createIntent
				(
					this, new RequestTask(app, true, methodName, requestArguments), null, null,
						ActivityRedirector.resolve(this, SmartTableActivity.class)
				)
			);
			
			finish();
		}
		
		else if("getCardDetails".equals(methodName))
		{
			// This is a bit tricky: a CARD object is passed to the dispatcher,
			// but actually its FIELDS are used in the request ...  

			Card card = (Card)getIntent().getParcelableExtra("hr.telleza.android.jimba.unionbank.al.RESULT_CARD");
			
			// The card type and number come from RESULT_CARD, which must be present.
			Object[] requestArguments = { card.type, card.cardNumber };
			
			startActivity
			(
				TaskExecutor.createIntent
				(
					this, new RequestTask(app, true, methodName, requestArguments), null, null,
						ActivityRedirector.resolve(this, SmartTableActivity.class)
				)
			);
			
			finish();
		}
		
		else if("getCardTransactions".equals(methodName))
		{
			// This is a bit tricky: a CARD object is passed to the dispatcher,
			// but actually its FIELDS are used in the request ...  

			Card card = (Card)getIntent().getParcelableExtra("hr.telleza.android.jimba.unionbank.al.RESULT_CARD");
			
			// Follows the same filter rules as account transactions, using the card's fields in
			// place of the account's.
			int filterMode = (Integer)taskArguments[0];
			boolean extended = taskArguments.length > 3;
			
			Object[] filter;
			
			switch(filterMode)
			{
				case 1:
					if(extended)
					{
						filter = new Object[] { "LAST_DAYS", taskArguments[1] };
						break;
					}
					methodName = methodName + "_numDays";
					taskArguments = new Object[] { Integer.parseInt((String)taskArguments[1]) };
					filter = null;
					break;
					
				case 2:
					if(extended)
					{
						filter = new Object[] { "DATE_FROM", taskArguments[1], "DATE_TO", taskArguments[2] };
						break;
					}
					methodName = methodName + "_period";
					taskArguments = new Object[] { taskArguments[1], taskArguments[2] };
					filter = null;
					break;
					
				case 3:
					if(extended)
					{
						filter = new Object[] { "NUM_TRX", taskArguments[1] };
						break;
					}
					methodName = methodName + "_numTrx";
					taskArguments = new Object[] { Integer.parseInt((String)taskArguments[1]) };
					filter = null;
					break;
					
				default:
					filter = null;
					break;
			}
			
			Object[] requestArguments;
			
			if(extended)
			{
				// Here cardId takes card.cardNumber and cardType takes card.type.
				requestArguments = new Object[]
				{
					"cardTransactions",
					null,
					ArgumentMerger.concat
					(
						ArgumentMerger.concat
						(
							new Object[] { "cardId", card.cardNumber, "cardType", card.type }, 
							filter
						),
						ArgumentMerger.subArray(taskArguments, 3, taskArguments.length - 3)
					)
				};
				
				methodName = "executeMethod";
			}
			else
			{
				// The short form puts null, the card type and the card number before the rewritten
				// arguments.
				requestArguments = ArgumentMerger.concat
				(
					new Object[] { null, card.type, card.cardNumber }, 
					taskArguments
				);
			}
			
			startActivity
			(
				TaskExecutor.createIntent
				(
					this, new RequestTask(app, true, methodName, requestArguments), null, null,
						ActivityRedirector.resolve(this, SmartTableActivity.class)
				)
			);
			
			finish();
		}
		
		else if("getCardObligations".equals(methodName))
		{
			// This is a bit tricky: a CARD object is passed to the dispatcher,
			// but actually its FIELDS are used in the request ...  

			Card card = (Card)getIntent().getParcelableExtra("hr.telleza.android.jimba.unionbank.al.RESULT_CARD");
			
			startActivity
			(
				TaskExecutor.createIntent
				(
					this, new RequestTask(app, true, methodName, new Object[] { card.type, card.cardNumber }), null, null,
						ActivityRedirector.resolve(this, SmartTableActivity.class)
				)
			);
			
			finish();
		}
		
		else if("getBillPresentmentUnpaid".equals(methodName))
		{
			Intent intent = TaskExecutor.createIntent
			(
				this, new RequestTask(app, true, methodName, taskArguments), null, null,
					ActivityRedirector.resolve(this, SmartTableActivity.class)
			);
			
			// MODE 1 marks unpaid bills, for which SmartTableActivity keeps the new payment and
			// mark paid items.
			intent.putExtra("hr.telleza.android.jimba.unionbank.al.MODE", 1);
			startActivity(intent);
			finish();
		}
		
		else if("getBillPresentmentPaid".equals(methodName))
		{
			Intent intent = TaskExecutor.createIntent
			(
				this, new RequestTask(app, true, methodName, taskArguments), null, null,
					ActivityRedirector.resolve(this, SmartTableActivity.class)
			);
			
			// MODE 0 marks paid bills, for which SmartTableActivity hides new payment and mark
			// paid.
			intent.putExtra("hr.telleza.android.jimba.unionbank.al.MODE", 0);
			startActivity(intent);
			finish();
		}
		
		else if("getPrepaidHistory".equals(methodName))
		{
			// Prepaid history has only the short form: the mode at index 0 picks the _numDays,
			// _period or _numTrx method with the same parsing, and an unknown mode keeps the name
			// and the arguments.
			switch((Integer)taskArguments[0])
			{
				case 1:
					methodName = "getPrepaidHistory_numDays";
					taskArguments = new Object[] { Integer.parseInt((String)taskArguments[1]) };
					break;
					
				case 2:
					methodName = "getPrepaidHistory_period";
					taskArguments = new Object[] { taskArguments[1], taskArguments[2] };
					break;
					
				case 3:
					methodName = "getPrepaidHistory_numTrx";
					taskArguments = new Object[] { Integer.parseInt((String)taskArguments[1]) };
					break;
					
				default:
					break;
			}
			
			// A null is put first, matching the leading null of the short account and card forms.
			Object[] requestArguments = ArgumentMerger.concat(new Object[] { null }, taskArguments);
			
			startActivity
			(
				TaskExecutor.createIntent
				(
					this, new RequestTask(app, true, methodName, requestArguments), null, null,
						ActivityRedirector.resolve(this, SmartTableActivity.class)
				)
			);
			
			finish();
		}
	}
}
