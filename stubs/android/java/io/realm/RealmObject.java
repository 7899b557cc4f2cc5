// Stands in for Realm Java's io.realm.RealmObject: the base of the stored models. Stored objects
// are the instances themselves, kept in the in-memory store of Realm.
package io.realm;

public abstract class RealmObject {

    /**
     * Removes this object from the store; the change is announced when the transaction commits.
     */
    public final void deleteFromRealm() {
        Realm.remove(this);
    }
}
