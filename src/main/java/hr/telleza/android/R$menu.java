/*
 * Empty final class with just a public no-argument constructor.
 */
package hr.telleza.android;

public final class R$menu {

	public R$menu() {
	}
}
