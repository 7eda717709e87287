package hr.telleza.android.jimba.login;

/**
 * Account hash info
 * 
 */
public final class HashInfo {
	
	/**
	 * Failed
	 */
	public boolean failed;
	
	/**
	 * Hash
	 */
	public String hash;
}
