/*
 * Declares no fields, only a public no-argument constructor.
 */
package hr.telleza.android;

public final class R$bool {

	public R$bool() {
	}
}
