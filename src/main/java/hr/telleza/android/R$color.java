/*
 * Empty class whose sole member is a public no-argument constructor.
 */
package hr.telleza.android;

public final class R$color {

	public R$color() {
	}
}
