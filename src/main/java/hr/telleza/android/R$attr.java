/*
 * Empty holder class; it declares only a public no-argument constructor.
 */
package hr.telleza.android;

public final class R$attr {

	public R$attr() {
	}
}
