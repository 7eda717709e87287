/*
 * Hash key pairing two classes, where a null first class forms its own key, distinct from any key
 * with a concrete first class.
 */
package hr.telleza.android;

final class ClassPairKey {

    private Class firstClass;
    private Class secondClass;

    public ClassPairKey(Class firstClass, Class secondClass) {
        this.firstClass = firstClass;
        this.secondClass = secondClass;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof ClassPairKey))
            return false;
        ClassPairKey otherKey = (ClassPairKey) other;
        // A null first class equals only another null first class, and secondClass must be
        // non-null because both branches call its equals.
        return (this.firstClass == null && otherKey.firstClass == null && this.secondClass.equals(otherKey.secondClass))
                || (this.firstClass != null && this.firstClass.equals(otherKey.firstClass) && this.secondClass.equals(otherKey.secondClass));
    }

    @Override
    public final int hashCode() {
        // A null first class hashes as the second class alone, which stays consistent with equals.
        return firstClass == null ? secondClass.hashCode() : (firstClass.hashCode() ^ secondClass.hashCode());
    }
}
