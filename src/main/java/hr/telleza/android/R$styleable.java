/*
 * Declares six public static final int arrays of fixed constants as separate fields, along with a
 * public no-argument constructor; the code shown only defines these values and never reads them.
 */
package hr.telleza.android;

public final class R$styleable {
      public static final int[] attrs0to3 = { 2130771968, 2130771969, 2130771970, 2130771971 };

      public static final int[] attrs6to11 = { 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979 };

    public R$styleable() {
    }

	public static final int[] attr4 = {
		2130771972
	};
	public static final int[] attr15 = {
		2130771983
	};
	public static final int[] attr5 = {
		2130771973
	};
	public static final int[] attrs12to14 = {
		2130771980, 2130771981, 2130771982
	};

}
