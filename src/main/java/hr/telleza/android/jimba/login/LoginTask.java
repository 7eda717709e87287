package hr.telleza.android.jimba.login;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.AppHost;
import hr.telleza.android.jimba.model.Account;
import hr.telleza.android.jimba.model.Card;
import hr.telleza.android.jimba.model.ContactItem;
import hr.telleza.android.jimba.model.PrepaidProvider;
import hr.telleza.android.jimba.unionbank.al.R;
import hr.telleza.android.remoting.ResponseCodes;
import hr.telleza.android.remoting.open.VersionInfo;
import hr.telleza.android.serial.ParcelUtil;
import hr.telleza.android.tasks.RequestTask;
import hr.telleza.android.util.ArgumentMerger;
import hr.telleza.android.util.Settings;
import hr.telleza.android.util.StringUtil;

import java.util.Vector;

/**
 * Login task
 * 
 */
public final class LoginTask extends RequestTask {

	/**
	 * Login info
	 */
	public static class LoginInfo implements Parcelable {

		/**
		 * Creator
		 */
		@SuppressWarnings("hiding")
		public static final Parcelable.Creator CREATOR = new LoginInfoCreator();
	
		/**
		 * Version info
		 */
		public VersionInfo versionInfo = null;

		/**
		 * Hash info
		 */
		public HashInfo hashInfo = null;

		/**
		 * Accounts
		 */
		public Account[] accounts;
		
		/**
		 * Cards
		 */
		public Card[] cards;
		
		/**
		 * Contacts
		 */
		public ContactItem[] contacts;
		
		/**
		 * Lookup of ";"-separated entries per key
		 */
		public Settings lookup;
		
		/**
		 * Currencies
		 */
		public String[] currencies;
		
		/**
		 * Prepaid providers
		 */
		public PrepaidProvider[] providers;
		
		/**
		 * Status
		 */
		public int status;

		/**
		 * CTOR
		 */
		public LoginInfo() {
			// default
		}

		/**
		 * Constructor for parcel
		 * 
		 * @param parcel
		 */
		LoginInfo(Parcel parcel) {

			// read object
			Object[] data = (Object[]) ParcelUtil.readObject(parcel);
			// Slots are read by position in the order writeToParcel writes them, so changing
			// either side alone shifts every later field.
			int idx = 0;

			// version info
			versionInfo = (VersionInfo) data[idx++];
			
			// hash
			if (((Boolean) data[idx++]).booleanValue()) {
				hashInfo = new HashInfo();
				// The failed flag comes before the hash, matching the write order.
				hashInfo.failed = ((Boolean) data[idx++]).booleanValue();
				hashInfo.hash = (String) data[idx++];
			} else {
				// writeToParcel still writes the two hash slots, as nulls
				idx += 2;
			}

			// accounts
			accounts = (Account[]) data[idx++];

			// cards
			cards = (Card[]) data[idx++];

			// contacts
			contacts = (ContactItem[]) data[idx++];

			// lookup
			lookup = new Settings((String[]) data[idx++]);
			
			// currencies
			currencies = (String[]) data[idx++];
			
			// prepaid providers
			providers = (PrepaidProvider[]) data[idx++];
			
			// status
			status = ((Integer) data[idx++]).intValue();
		}

		/**
		 * Count how much user has accounts for some peer
		 * 
		 * @param peerIban
		 * 
		 * @return int
		 */
		public final int countAccounts(String peerIban) {

			// result
			int result = 0;

			// for all tokens
			Vector vTokens = StringUtil.split(lookup
					.getValue(peerIban), ";");
			// Each ";"-separated entry is split again on ",", and its second field is compared
			// with the account ids. For example, "x,A1;y,B2" with accounts A1 and C3 gives 1. An
			// entry that matches several accounts with the same id counts each one.
			for (int i = 0; i < vTokens.size(); i++) {
				String sToken = (String) (StringUtil.split((String) vTokens.elementAt(i), ","))
						.elementAt(1);

				// all accounts
				for (int j = 0; j < accounts.length; j++)
					if (accounts[j].id.equals(sToken)) {
						result++;
					}
			}

			// result
			return result;
		}

		/* (non-Javadoc)
		 * @see android.os.Parcelable#describeContents()
		 */
		public int describeContents() {
			return 0;
		}

		/* (non-Javadoc)
		 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
		 */
		public void writeToParcel(Parcel dest, int flags) {
			// Slot order is version, presence flag, failed, hash, accounts, cards, contacts,
			// lookup pairs, currencies, providers and status. The parcel constructor reads the
			// same positions.
			ParcelUtil.writeObject(dest, new Object[] { 
					versionInfo,
					new Boolean(hashInfo != null),
					hashInfo != null ? new Boolean(hashInfo.failed) : null,
					hashInfo != null ? hashInfo.hash : null,
					accounts, cards, contacts,
					lookup == null ? null : lookup.toPairs(), currencies, providers, new Integer(status)
			});
		}
	}
	
	/**
	 * Login info
	 */
	private static LoginInfo loginInfo = null;
	
	/**
	 * @return LoginInfo
	 */
	public static LoginInfo getLoginInfo() {
		return loginInfo;
	}
	
	/**
	 * @param info
	 */
	public static void setLoginInfo(LoginInfo info) {
		loginInfo = info;
	}

	/**
	 * @param packet
	 * @param code
	 * 
	 * @return int
	 */
	private static int indexOfPacket(Object[] packet, int code) {
		// A sub-packet is an array whose first element is an Integer code. Null and non-array
		// entries are skipped, the first match wins, and -1 means no match.
		for (int i = 0; i < packet.length; i++)
			if (packet[i] != null
					&& packet[i].getClass().isArray())
				if (((Integer) ((Object[]) packet[i])[0]).intValue() == code)
					return i;
		return -1;
	}

	/**
	 * @param packet
	 * 
	 * @return HashInfo
	 */
	private static HashInfo parseHash(Object[] packet) throws Exception {

		// hash info
		int idx = indexOfPacket(packet, 5550001);
		// A missing hash packet throws, and onTaskResult turns that into error 1005 with this
		// message.
		if (idx == -1)
			throw new Exception("No packet: hash info");

		// data
		Object[] data = (Object[]) packet[idx];

		// get hash info
		HashInfo hashInfo = new HashInfo();
		// Index 0 holds the packet code, so the payload starts at 1.
		int k = 1;
		hashInfo.failed = ((Boolean) data[k++]).booleanValue();
		// A hash slot that is absent or not a String gives the placeholder "Error Hash" instead of
		// failing the whole login.
		try {
			hashInfo.hash = (String) data[k++];
		} catch (Exception e) {
			e.printStackTrace();
			hashInfo.hash = "Error Hash";
		}

		// hash
		return hashInfo;
	}

	/**
	 * Parses accounts
	 *
	 * @param packet
	 * 
	 * @return Account[]
	 * @throws Exception
	 */
	private static Account[] parseAccounts(Object[] packet) throws Exception {

		// accounts info
		int idx = indexOfPacket(packet, 5550002);
		// Accounts are mandatory, like cards, contacts and currencies, and a missing packet ends
		// the login with error 1005.
		if (idx == -1)
			throw new Exception("No packet: accounts");

		// data
		Object[] data = (Object[]) ((Object[]) packet[idx])[1];

		// for all accounts
		int c = ArgumentMerger.length(data);
		Account[] result = new Account[c];
		for (int i = 0; i < c; i++) {
			Object[] aAcc = (Object[]) data[i];

			// merge
			result[i] = new Account((String) aAcc[0]);
			result[i].number = (String) aAcc[1];
			result[i].label = (String) aAcc[2];
			// Each entry is id, number, label, then an optional active flag, extras and currency.
			// A non-Boolean fourth field leaves the account active.
			if (aAcc.length >= 4)
				result[i].active = aAcc[3] instanceof Boolean ? ((Boolean) aAcc[3])
						.booleanValue()
						: true;
			if (aAcc.length >= 5)
				result[i].extras = (Object[]) aAcc[4];
			if (aAcc.length >= 6)
				result[i].currency = (String) aAcc[5];
		}

		// result
		return result;
	}

	/**
	 * Parse cards
	 * 
	 * @param packet
	 * 
	 * @return Card[]
	 */
	private static Card[] parseCards(Object[] packet) throws Exception {

		// cards info
		int idx = indexOfPacket(packet, 5550003);
		if (idx == -1)
			throw new Exception("No packet: cards");

		// cards
		Object[] cards = (Object[]) ((Object[]) packet[idx])[1];
		int c = ArgumentMerger.length(cards);
		Card[] result = new Card[c];

		// for all cards
		for (int i = 0; i < c; i++) {
			Object[] aCard = (Object[]) cards[i];

			// merge data
			result[i] = new Card();
			// The packet order is type, name, number, which is not the parcel order of Card.
			result[i].type = (String) aCard[0];
			result[i].name = (String) aCard[1];
			result[i].cardNumber = (String) aCard[2];
		}

		// result
		return result;
	}

	/**
	 * Parses contacts
	 * 
	 * @param packet
	 * 
	 * @return ContactItem[]
	 */
	private static ContactItem[] parseContacts(Object[] packet) throws Exception {

		// contacts
		int idx = indexOfPacket(packet, 5550004);
		if (idx == -1) {
			throw new Exception("No packet: contacts");
		}

		// data
		Object[] data = (Object[]) ((Object[]) packet[idx])[2];

		// construct result
		int cnt = ArgumentMerger.length(data);
		// Contact entries sit at index 2 of their sub-packet, not at index 1 as in the other
		// sub-packets.
		ContactItem[] result = new ContactItem[cnt];
		for (int i = 0; i < cnt; i++) {
			result[i] = new ContactItem();
			result[i].fillFromPacket((Object[]) data[i]);
		}

		// result
		return result;
	}

	/**
	 * CTOR
	 *
	 * @param ctx
	 */
	public LoginTask(AppHost ctx) {

		// construct
		this(ctx, 
				ctx.getPreferences().getString("LOGIN_HASH", 
						null));
	}
	
	/**
	 * CTOR
	 *
	 * @param ctx
	 * @param hash
	 */
	public LoginTask(AppHost ctx, String hash) {
		
		// construct
		super(ctx, true, "login", 
				new Object[] { hash });
	}

	/**
	 * @return PrepaidProvider[]
	 */
	private static PrepaidProvider[] parsePrepaidProviders(Object[] packet) {

		// find packet
		PrepaidProvider[] result;
		// Prepaid providers are optional, so a missing packet leaves the result null instead of
		// throwing.
		int idx = indexOfPacket(packet, 5550008);
		if (idx == -1) {
			result = null;
		} else {

			// read data
			Object[] data = (Object[]) ((Object[]) packet[idx])[1];

			// construct
			int cnt = ArgumentMerger.length(data);
			result = new PrepaidProvider[cnt];
			for (int i = 0; i < cnt; i++) {
				result[i] = new PrepaidProvider((Object[]) data[i]);
			}
		}

		// result
		return result;
	}

	/**
	 * @see hr.telleza.android.tasks.RequestTask#onTaskResult(android.content.Intent)
	 */
	@Override
	public final void onTaskResult(Intent data) {
		super.onTaskResult(data);

		// on success
		if (ResponseCodes.isSuccessCode(getId())) {
			try {

				// parse data
				Object[] packet = response.getPayload();
				// Every successful response replaces the static loginInfo, and any parsing error
				// resets it to null.
				loginInfo = new LoginInfo();

				// get version info
				loginInfo.versionInfo = response.getVersionInfo();
				
				// set version if null
				if (loginInfo.versionInfo == null) {
					// A response without version info is treated as major 0 and takes the full
					// parsing path.
					loginInfo.versionInfo = new VersionInfo("", new Integer(0),
							null, null, null, null);
				}

				if (loginInfo.versionInfo.getMajor().intValue() != 2) {
					
					// hash
					loginInfo.hashInfo = parseHash(packet);

					// check hash failure
					if (!loginInfo.hashInfo.failed) {

						// parse accounts
						loginInfo.accounts = parseAccounts(packet);

						// cards
						loginInfo.cards = parseCards(packet);

						// contacts
						loginInfo.contacts = parseContacts(packet);

						// lookup
						int idx = indexOfPacket(packet, 5550005);
						// Lookup is optional, and without its packet an empty-string Settings is
						// used.
						loginInfo.lookup = idx == -1 ? new Settings("")
								: new Settings((String) ((Object[]) packet[idx])[1]);

						// currencies
						loginInfo.currencies = parseCurrencies(packet);

						// load prepaid providers
						loginInfo.providers = parsePrepaidProviders(packet);
					}

					// status
					int idx = indexOfPacket(packet, 5550007);
					// Status is read even when the hash failed, and a missing packet gives 0.
					loginInfo.status = idx == -1 ? 0
							: ((Integer) ((Object[]) packet[idx])[1]).intValue();
				} else if (loginInfo.versionInfo.getMajor().intValue() == 2) {

					// message
					setId(112);
					// For major version 2 nothing is parsed: the id becomes 112 with the upgrade
					// message, and loginInfo keeps only its version info.
					setMessage(context.getString(R.string.I_STR_UPGRADE_INFO_MSG));
					
				} else if (loginInfo.versionInfo.getMajor().intValue() == 1) {
					
					// message
					setId(113);
					setMessage(context.getString(R.string.I_STR_UPGRADE_INFO_MSG));
				}				
			} catch (Exception e) {
				// Any exception, such as a missing packet or a bad cast, drops loginInfo and
				// reports 1005. The exception message is used when it is not blank.
				e.printStackTrace();
				loginInfo = null;
				setId(1005);
				setMessage(
						StringUtil.nullIfBlank(e.getMessage(), true)
						!= null ? e.getMessage() : 
						"Unknown login protocol error");
			}
		}
	}
	
	/**
	 * Parses currencies
	 * 
	 * @param packet
	 * @return String[]
	 */
	private static String[] parseCurrencies(Object[] packet) throws Exception{
		
		// find the packet
		int idx = indexOfPacket(packet, 5550006);
		if (idx == -1) {
			throw new Exception("No packet: currencies");
		}
		
		// construct result
		Object[] data = (Object[]) ((Object[]) packet[idx])[1];
		int c = ArgumentMerger.length(data);
		String[] result = new String[c];
		for (int i = 0; i < c; i++) {
			// Every element must be a String, or the cast fails and the login reports error 1005.
			result[i] = (String) data[i];
		}
		
		// result
		return result;
	}
}
