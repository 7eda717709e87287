package hr.telleza.android.jimba.unionbank.al;

import hr.telleza.android.tasks.TaskQueue;

/**
 * A TaskQueue implementation that forwards task results to the application.
 *
 */
final class DefaultTaskQueue implements TaskQueue {
	/** the owner instance */
	private JiMBaSTD owner;

	/**
	 * Instantiates a new default task queue.
	 *
	 * @param owner the owner instance
	 */
	DefaultTaskQueue(final JiMBaSTD owner) {
		this.owner = owner;
	}

	/**
	 * Every result is passed straight to clearToken with the same success flag. Nothing else
	 * happens here.
	 */
	@Override
	public final void onResult(final boolean result) {
		owner.clearToken(result);
	}
}
