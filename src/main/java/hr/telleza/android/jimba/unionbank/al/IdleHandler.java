package hr.telleza.android.jimba.unionbank.al;

import android.os.Handler;
import android.os.Message;

/**
 * The idle handler; locks the session on any message.
 * 
 */
final class IdleHandler extends Handler {
	/** the application instance */
	private JiMBaSTD owner;

	/**
	 * Instantiates a new idle handler.
	 * 
	 * @param owner
	 *            the owner instance
	 */
	IdleHandler(final JiMBaSTD owner) {
		super();
		this.owner = owner;
	}

	/**
	 * The message's content is ignored; any message delivered to this handler locks the session.
	 */
	@Override
	public final void handleMessage(final Message msg) {
		owner.lockSession();
	}
}
