/*
 * Value object naming the replacement activity class for a redirect.
 */
package hr.telleza.android;

final class RedirectTarget {

    public Class targetClass;

}
