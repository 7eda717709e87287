/*
 * Holder with no fields, exposing a public no-argument constructor only.
 */
package hr.telleza.android;

public final class R$id {

	public R$id() {
	}
}
