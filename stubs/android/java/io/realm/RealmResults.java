// Stands in for Realm Java's io.realm.RealmResults: the rows of a query, kept live. Like Realm on
// a Looper thread, the rows change when the owning thread commits, and on the main thread when a
// commit of another thread is announced (just before the change listeners run).
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    final RealmQuery<E> query;
    final Thread owner = Thread.currentThread();
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new ArrayList<>();
    private volatile List<E> rows = Collections.emptyList();
    private volatile boolean loaded;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
        Realm.register(this);
    }

    /** Reads the query's rows from the store. */
    void load() {
        synchronized (Realm.LOCK) {
            rows = query.evaluate();
            loaded = true;
        }
    }

    boolean loaded() {
        return loaded;
    }

    void notifyListeners() {
        for (RealmChangeListener<RealmResults<E>> listener : new ArrayList<>(listeners)) {
            listener.onChange(this);
        }
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.add(listener);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.remove(listener);
    }

    public void removeAllChangeListeners() {
        listeners.clear();
    }

    @Override
    public E get(int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }
}
