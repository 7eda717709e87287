/*
 * Declares only a public constructor that takes no arguments.
 */
package hr.telleza.android;

public final class R$string {

	public R$string() {
	}
}
