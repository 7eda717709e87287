/*
 * Contains nothing but a public no-argument constructor.
 */
package hr.telleza.android;

public final class R$layout {

	public R$layout() {
	}
}
