// Stands in for Realm Java's io.realm.Realm (its native library cannot load on the JVM): one
// in-memory store for the process, emptied by Realm.init. Writes act at once; commitTransaction
// refreshes the committing thread's results and then, on the main Looper, refreshes the main
// thread's results of the changed classes and runs their change listeners; cancelTransaction
// puts back the classes the transaction changed. Instances are counted per thread, as Realm's are:
// once a thread has closed each one it got, its results no longer follow commits.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class Realm {

    static final Object LOCK = new Object();
    /** Objects of each model class, in insertion order. */
    private static final Map<Class<?>, List<RealmObject>> store = new HashMap<>();
    private static final List<WeakReference<RealmResults<?>>> results = new ArrayList<>();
    /** Classes changed by the current transaction of each thread. */
    private static final ThreadLocal<Set<Class<?>>> changed = ThreadLocal.withInitial(HashSet::new);
    /** Rows of each changed class as the current transaction of each thread found them; null outside one. */
    private static final ThreadLocal<Map<Class<?>, List<RealmObject>>> before = new ThreadLocal<>();
    /** getDefaultInstance calls of each thread not yet closed. */
    private static final ThreadLocal<int[]> open = ThreadLocal.withInitial(() -> new int[1]);
    private static final Realm instance = new Realm();

    private Realm() {
    }

    /** Starts an empty store (each Application.onCreate, so each Robolectric test, starts clean). */
    public static void init(Context context) {
        synchronized (LOCK) {
            store.clear();
            results.clear();
        }
        open.get()[0] = 0;
    }

    /** The one in-memory store needs no settings. */
    public static void setDefaultConfiguration(RealmConfiguration configuration) {
    }

    public static Realm getDefaultInstance() {
        open.get()[0]++;
        return instance;
    }

    /** Gives back one getDefaultInstance of this thread; at the last, the thread's results are let go. */
    public void close() {
        if (open.get()[0] == 0 || --open.get()[0] > 0) return;
        synchronized (LOCK) {
            for (Iterator<WeakReference<RealmResults<?>>> it = results.iterator(); it.hasNext(); ) {
                RealmResults<?> live = it.next().get();
                if (live == null || live.owner == Thread.currentThread()) it.remove();
            }
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    public void beginTransaction() {
        changed.get().clear();
        before.set(new HashMap<Class<?>, List<RealmObject>>());
    }

    public boolean isInTransaction() {
        return before.get() != null;
    }

    /** Puts back the rows of each class this thread's transaction changed. */
    public void cancelTransaction() {
        synchronized (LOCK) {
            store.putAll(before.get());
        }
        before.remove();
        changed.get().clear();
    }

    public void commitTransaction() {
        final Set<Class<?>> classes = new HashSet<>(changed.get());
        changed.get().clear();
        before.remove();
        refresh(classes, Thread.currentThread());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (RealmResults<?> live : refresh(classes, Looper.getMainLooper().getThread())) {
                    live.notifyListeners();
                }
            }
        });
    }

    /**
     * Stores the object, or replaces the stored object of its class with the same id (the models
     * key on their field id). The object itself is stored and returned.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        synchronized (LOCK) {
            List<RealmObject> rows = touch(object.getClass());
            int at = -1;
            for (int i = 0; i < rows.size() && at < 0; i++) {
                if (Objects.equals(read(rows.get(i), "id"), read(object, "id"))) at = i;
            }
            if (at >= 0) rows.set(at, object);
            else rows.add(object);
        }
        return object;
    }

    public void delete(Class<? extends RealmObject> clazz) {
        synchronized (LOCK) {
            touch(clazz).clear();
        }
    }

    static void remove(RealmObject object) {
        synchronized (LOCK) {
            List<RealmObject> rows = touch(object.getClass());
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i) == object) {
                    rows.remove(i);
                    break;
                }
            }
        }
    }

    /** The stored list of a class about to change: marks it changed and, in a transaction, keeps its rows first. Callers hold LOCK. */
    private static List<RealmObject> touch(Class<?> clazz) {
        List<RealmObject> rows = rows(clazz);
        if (changed.get().add(clazz) && before.get() != null) before.get().put(clazz, new ArrayList<>(rows));
        return rows;
    }

    /** The stored list of a class; callers hold LOCK. */
    static List<RealmObject> rows(Class<?> clazz) {
        List<RealmObject> rows = store.get(clazz);
        if (rows == null) {
            rows = new ArrayList<>();
            store.put(clazz, rows);
        }
        return rows;
    }

    static Object read(RealmObject object, String fieldName) {
        try {
            return RealmQuery.field(object.getClass(), fieldName).get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void register(RealmResults<?> live) {
        synchronized (LOCK) {
            results.add(new WeakReference<RealmResults<?>>(live));
        }
    }

    /** Reloads the loaded results of the given classes that the thread owns; returns them. */
    private static List<RealmResults<?>> refresh(Set<Class<?>> classes, Thread owner) {
        List<RealmResults<?>> refreshed = new ArrayList<>();
        synchronized (LOCK) {
            for (Iterator<WeakReference<RealmResults<?>>> it = results.iterator(); it.hasNext(); ) {
                RealmResults<?> live = it.next().get();
                if (live == null) {
                    it.remove();
                } else if (live.owner == owner && live.loaded() && classes.contains(live.query.clazz)) {
                    live.load();
                    refreshed.add(live);
                }
            }
        }
        return refreshed;
    }
}
