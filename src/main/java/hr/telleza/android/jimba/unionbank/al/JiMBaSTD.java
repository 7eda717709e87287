/*
 * Application object holding state that all screens share: the current authenticator, the remoting
 * chain built around it, the task queue and an idle timer. The authenticator is persisted in two
 * private files. The fixed file is written by the slot externalizer and the volatile file holds
 * its counter; getCredentials reloads both lazily, and each update the authenticator reports
 * rewrites the volatile file. The remoting chain is built at start-up when a token app id is
 * stored, or else on the first getRemoting call, and clearToken discards it. At start-up, stored
 * token data is wiped when the preferences show it missing, locked or not activated.
 */
package hr.telleza.android.jimba.unionbank.al;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import hr.telleza.android.AppHost;
import hr.telleza.android.auth.AuthListener;
import hr.telleza.android.auth.Authenticator;
import hr.telleza.android.remoting.Remoting;
import hr.telleza.android.remoting.ServerTime;
import hr.telleza.android.remoting.TransportRemoting;
import hr.telleza.android.remoting.open.TokenCipher;
import hr.telleza.android.remoting.open.session.ChallengeSession;
import hr.telleza.android.remoting.open.commands.ErrorMessageInterceptor;
import hr.telleza.android.remoting.open.commands.RoutingInterceptor;
import hr.telleza.android.remoting.open.commands.TimeSyncInterceptor;
import hr.telleza.android.remoting.open.commands.TimingInterceptor;
import hr.telleza.android.remoting.open.commands.TokenInterceptor;
import hr.telleza.android.remoting.secure.SecureRemoting;
import hr.telleza.android.tasks.TaskQueue;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;

/**
 * Android JiMBa application.
 */
public class JiMBaSTD extends Application implements AuthListener, AppHost {

	private String username = null;	
	/**
	 * Builds the string once and caches it, in the form
	 * "Android/<manufacturer>/<model>/<device>/<brand>/Android <sdk>/Release <release>/". Each
	 * part sits in its own try, so a failing lookup drops only that part. MANUFACTURER is looked
	 * up by reflection, so a platform without that field skips it.
	 */
	@Override
	public final String getUserAgent()
	{		
		if (this.userAgent != null) {
			return this.userAgent;
		}
		
		final StringBuilder userAgent = new StringBuilder("Android/");
		try {
			final Field manufacturer = Build.class.getField("MANUFACTURER");
			if (manufacturer != null) {
				userAgent.append(manufacturer.get(null));
				userAgent.append('/');
			}
		} catch (Exception e) { }
		try {
			userAgent.append(Build.MODEL);
			userAgent.append('/');
		} catch (Exception e) { }
		try {
			userAgent.append(Build.DEVICE);
			userAgent.append('/');
		} catch (Exception e) { }
		try {
			userAgent.append(Build.BRAND);
			userAgent.append('/');
		} catch (Exception e) { }
		try {
			userAgent.append("Android ");
			userAgent.append(Build.VERSION.SDK);
			userAgent.append('/');
		} catch (Exception e) { }	
		try {
			userAgent.append("Release ");
			userAgent.append(Build.VERSION.RELEASE);
			userAgent.append('/');
		} catch (Exception e) { }
		
		this.userAgent = userAgent.toString();			
		return this.userAgent;
	}
	
	private TaskQueue taskQueue = null;	
	private Remoting remoteService = null;
	/**
	 * Wraps the current authenticator for the token interceptor; setCredentials and getCredentials
	 * hand it each new authenticator.
	 */
	private TokenCipher tokenManager = null;
	private Handler idleHandler = null;
	boolean screenOff = false;
	
	/**
	 * Copies every property into the default preferences with key and value trimmed. The commit
	 * runs in finally, so entries put before a failure are still saved, such as a
	 * ClassCastException from a non-String value. A null argument changes nothing.
	 */
	@Override
	public final void loadConfig(Properties properties)
	{
		if (properties != null) {
			SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(this).edit();
			try {				
				Enumeration e = properties.keys();

				while (e.hasMoreElements())
				{
					String key = (String)e.nextElement();
					String value = (String)properties.get(key);
					prefs.putString(key.trim(), value.trim());
				}
			} finally {
				prefs.commit();
			}	
		}
	}
	
	/**
	 * With isFixed true, deletes both token files and removes the app id, activation and lock
	 * preferences; otherwise it only sets the lock flag through clearState. Either way the
	 * authenticator is dropped and remoteService is cleared, so the next getRemoting rebuilds the
	 * chain; exceptions from any step are caught and ignored.
	 */
	void clearToken(boolean isFixed) {
		try {
			setCredentials(null);
			remoteService = null;
			
			if (isFixed) {																				
				try {
					this.deleteFile("mTokenVolatile");
				} catch (Exception e) { }
				try {
					this.deleteFile("mTokenFixed");
				} catch (Exception e) { }
				
				SharedPreferences.Editor settings = 
						PreferenceManager.getDefaultSharedPreferences(this).edit();
				settings.remove("Custom.TokenAppId");
				settings.remove("hr.telleza.android.TOKEN_ACTIVATED");
				settings.remove("hr.telleza.android.TOKEN_LOCKED");
				settings.commit();
			} else {
				this.clearState();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Writes the fixed file from the slot externalizer or the volatile file from the counter
	 * externalizer, in private mode; token must be set, and a failure is caught with nothing
	 * reported.
	 */
	private void saveToken(boolean isFixed) {
		ObjectOutputStream stream = null;
		
		try {				
			stream = new ObjectOutputStream(new BufferedOutputStream(
					this.openFileOutput(isFixed ? "mTokenFixed"
							: "mTokenVolatile", Context.MODE_PRIVATE)));
			if (isFixed) {
                token.getSlotExternalizer().writeExternal(stream);
			} else {
                token.getCounterExternalizer().writeExternal(stream);
			}
			stream.flush();
			stream.close();
			// Nulling the stream after a clean close keeps finally from closing it a second time;
			// finally closes it only after a failure.
			stream = null;
		} catch (Exception e) {
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * The fixed file recreates the authenticator, while the volatile file only restores a counter
	 * into an existing one, so the fixed file must be loaded first. Any failure, including a
	 * missing file, sets token to null, which also discards a token already loaded from the fixed
	 * file.
	 */
	private void loadToken(boolean isFixed) {
		ObjectInputStream stream = null;						
		
		try {							
			stream = new ObjectInputStream(
					new BufferedInputStream(this.openFileInput(isFixed ? "mTokenFixed"
							: "mTokenVolatile")));
			if (isFixed) {
				token = Authenticator.load(stream);
			} else if (token != null) {
				token.getCounterExternalizer().readExternal(stream);
			}
		} catch (Exception e) {
			token = null;
		} finally {
			if (stream != null){
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private Authenticator token;

	/**
	 * Takes the package name from the class's canonical name by cutting off the last segment;
	 * returns "UNKNOWN" if the package manager doesn't know that package.
	 */
	private String getAppVersion()
	{
		String versionName = "UNKNOWN";
		
		try {
			String name = this.getClass().getCanonicalName();
			name = name.substring(0, name.lastIndexOf('.'));
			
			PackageInfo pi = this.getPackageManager().getPackageInfo(name, 0);

			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) { }

		return versionName;
	}

	private void initRemoting()
	{
		tokenManager = new TokenCipher(this.token);
		// The key string is split on '-' and both halves are passed to the transport, so a value
		// given in the system property must contain a '-'.
		String[] keyParts = System.getProperty("jimba.remoting.key", "90c97762a45e4a61d37c328f7856a7d6bf968601d5f511c4a5a214ec7f61dacc073e2b04c05c2756901f19c83efeb8ba86652e5f0ad13df99d2886726b37813c9122f83b050eb75eecae5fdd8d7e10cfd098e54145479ba28a49cb5cff65626fd79966e368f459adb914d500179fba325efd09c840894aee96d8bc71ed51692b-010001")
				.split("-");
        // Null when no app id is stored, as after clearToken(true).
        String tokenAppId = PreferenceManager.getDefaultSharedPreferences(this).getString("Custom.TokenAppId", null);
		String version = getAppVersion();
		
		SecureRemoting transport = new SecureRemoting(System.getProperty("jimba.remoting.url", "http://mbanking.example/M_SOA_Proxy/PS"),
				"YOUR_PROGRAM_ID", tokenAppId, keyParts[0], keyParts[1], (byte) 0);
		
		// Common interceptors.
		Remoting remote = new TransportRemoting(transport);
        // System.*
        String [] remoteRouteMacros = new String[] {
            "activateToken",
            "check1",
            "check1a",
            "check2",
            "getChallenge",
            "initializeToken",
            "preparePinChange",
            "prepareUpgrade",
            "prepareUpgradeBB"
        };
        remote.addInterceptor(new RoutingInterceptor(
        		"unionbankprod",
        		"system",
                remoteRouteMacros));
        remote.addInterceptor(new TimeSyncInterceptor());
		remote.addInterceptor(new TokenInterceptor(getUserAgent(), version, tokenManager, this));
		remote.addInterceptor(new TimingInterceptor());
		
		// The four interceptors above are added to the inner remoting in order before it is
		// wrapped; the error interceptor is added to the wrapping session.
		remote = new ChallengeSession(remote);
		remote.addInterceptor(new ErrorMessageInterceptor(this));
		// Closes the chain being replaced so the old one isn't left open.
		if (remoteService != null) {
			remoteService.close();
		}
		remoteService = remote;
	}
	
	@Override
	public final void setUsername(String name) {
		this.username = name;
	}

	/**
	 * Moves this application's listener from the old authenticator to the new one, so only the
	 * current one reports updates; null detaches it and is passed on to the cipher.
	 */
	@Override
	public final void setCredentials(Authenticator auth) {
		if (token != null) {
			token.setListener(null);
		}
		this.token = auth;
		if (tokenManager != null) {
			tokenManager.setCipher(auth);
		}
		if (token != null) {
			token.setListener(this);
		}
	}

	/**
	 * Reloads from the files only when no authenticator is held, fixed before volatile; if loading
	 * fails the result is null, and the next call tries again.
	 */
	@Override
	public final Authenticator getCredentials() {
		if (this.token == null) {			
			loadToken(true);			
			loadToken(false);								
			
			if (tokenManager != null) {
				tokenManager.setCipher(this.token);
			}
			if (this.token != null) {
				this.token.setListener(this);
			}
		}		
		return this.token;
	}

	/**
	 * Ignores updates from an authenticator that is no longer current; only the volatile counter
	 * file is rewritten.
	 */
	@Override
	public final void onAuthenticatorUpdated(Authenticator auth) {
		if (token == auth) {
			this.saveToken(false);
		}
	}

	/**
	 * Only sets the lock flag; onCreate sees it on the next start and calls clearToken(true).
	 */
	@Override
	public final void clearState() {
		SharedPreferences.Editor settings =
			PreferenceManager.getDefaultSharedPreferences(this).edit();
		settings.putBoolean("hr.telleza.android.TOKEN_LOCKED", true);
		settings.commit();
	}

	@Override
	public final void saveFixedToken() {
		this.saveToken(true);
	}

	@Override
	public final void saveVolatileToken() {
		this.saveToken(false);		
	}

	@Override
	public final TaskQueue getTaskQueue() {		
		return taskQueue;
	}
	
	/**
	 * Synchronized so that concurrent first calls build only one chain.
	 */
	@Override
	public final synchronized Remoting getRemoting() {
		if (remoteService == null) {
			this.initRemoting();
		}
		return remoteService;
	}
	
	@Override
	public final String getLanguage() {
		// Falls back to "sq" when no language has been chosen.
		return PreferenceManager.getDefaultSharedPreferences(this).getString(
				"Custom.Language", "sq");
	}

	/**
	 * Returns the device id, else the subscriber id, else an empty string.
	 */
	@Override
	public final String getPinPrefix() {
		TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
		
		String imeiString = tm.getDeviceId();
		if (imeiString != null) {
			return imeiString;
		}
		
		String imsiString = tm.getSubscriberId();
		if (imsiString != null) {
			return imsiString;
		}
		
		return "";
	}

	@Override
	public final SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(this);
	}
	
	/**
	 * Set to -1 by stopIdleTimer; otherwise holds the time of the last recorded activity in
	 * milliseconds.
	 */
	long lastActivityTime = -1;
	@Override
	public final void onUserActivity(){
		// Removing the pending message before posting it again restarts the countdown, so it fires
		// 3 * 60 * 1000 = 180000 ms (three minutes) after the latest activity. idleHandler is
		// created in onCreate, so this must not run before that.
		lastActivityTime = System.currentTimeMillis();
		idleHandler.removeMessages(1231230);
		idleHandler.sendEmptyMessageDelayed(1231230, 3 * 60 * 1000);
	}
	
	@Override
	public final void lockSession() {
		// Drops the credentials and broadcasts the same action that getLockAction returns; the
		// login screen opens only when an activity of this package is on top, or when no task info
		// comes back.
		this.setCredentials(null);
		Intent intent = new Intent();
		intent.setAction("hr.telleza.android.jimba.unionbank.al.action.LOGOUT");
		this.sendBroadcast(intent);
        
		/**
		 * Check if current running activity belongs to this application.
		 */
		ActivityManager activityManager = (ActivityManager)getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager.getRunningTasks(1);
        
        boolean isSomeoneElse = false;
        if(!runningTaskInfo.isEmpty()){
        	isSomeoneElse = !runningTaskInfo.get(0).topActivity.getPackageName().equals(getApplicationContext().getPackageName());
	    }
        
        if (!isSomeoneElse) {
			Intent loginIntent = new Intent("hr.telleza.android.jimba.unionbank.al.action.LOGIN");
			// Needed because this starts an activity from the application context, not from an
			// activity.
			loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.startActivity(loginIntent);
        }
	}

    @Override
    public final String getLockAction() {
        return "hr.telleza.android.jimba.unionbank.al.action.LOGOUT";
    }
    
	@Override
	public final void stopIdleTimer() {
		lastActivityTime = -1;
		idleHandler.removeMessages(1231230);		
	}

	@Override
	public final void restartIdleTimer() {
		this.onUserActivity();
	}
	
	private BroadcastReceiver screenReceiver;

	private String userAgent = null;

	/* (non-Javadoc)
	 * @see android.app.Application#onCreate()
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		final IntentFilter screenStateFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		screenStateFilter.addAction(Intent.ACTION_SCREEN_ON);
		this.screenReceiver = new ScreenStateReceiver(this);
		this.registerReceiver(this.screenReceiver, screenStateFilter);

		ServerTime.init(
				new Long(System.currentTimeMillis()),
				new Long(0),
				new Long(0),			
				TimeZone.getDefault());

		// Token data is wiped when the app id is missing, the lock flag is set or activation isn't
		// recorded. clearToken(true) also removes the app id, so after a wipe the check below
		// skips initRemoting and getRemoting builds the chain on demand.
		if (!PreferenceManager.getDefaultSharedPreferences(this)
				.contains("Custom.TokenAppId")
				|| (PreferenceManager.getDefaultSharedPreferences(this)
						.getBoolean("hr.telleza.android.TOKEN_LOCKED", false))
				|| (!PreferenceManager.getDefaultSharedPreferences(this)
						.getBoolean("hr.telleza.android.TOKEN_ACTIVATED", false))) {
			this.clearToken(true);
		}
		
		// DefaultTaskQueue
		taskQueue = new DefaultTaskQueue(this);	
		
		// Must exist before any call to onUserActivity or stopIdleTimer.
		idleHandler = new IdleHandler(this);				
		if (PreferenceManager.getDefaultSharedPreferences(this).contains("Custom.TokenAppId")) {
			this.initRemoting();
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Application#onTerminate()
	 */
	@Override
	public void onTerminate() {		
		// Detaches this application as the authenticator's listener before shutdown.
		this.setCredentials(null);
		super.onTerminate();
	}
}
