// Stands in for Realm Java's io.realm.RealmChangeListener (the real library needs its Android-only
// native code).
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
