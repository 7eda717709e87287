package hr.telleza.android.jimba.usefulInfo;

/**
 * The type of the news listing.
 * 
 */
public enum NewsType {
	/**
	 * News not yet read.
	 */
	UNREAD_NEWS(0),
	/**
	 * News already read.
	 */
	NEWS_ARCHIVE(1);

	/** the value */
	private int value;

	/**
	 * Instantiates a new news type.
	 * 
	 * @param value
	 *            the value
	 */
	private NewsType(int value) {
		this.value = value;
	}

	/**
	 * Gets the value.
	 * 
	 * @return the value
	 */
	public final int getValue() {
		// The value equals this type's row index in MenuNewsActivity, where decorate compares row
		// indexes with it.
		return value;
	}

}
