/*
 * Empty holder class with only a public no-argument constructor.
 */
package hr.telleza.android;

public final class R$array {

	public R$array() {
	}
}
