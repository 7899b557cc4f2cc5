// Stands in for Realm Java's io.realm.RealmQuery: equalTo conditions on the models' stored fields,
// read by reflection (Gson fills the private fields directly).
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {

    final Class<E> clazz;
    private final List<String> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, Object value) {
        fields.add(fieldName);
        values.add(value);
        return this;
    }

    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>(this);
        results.load();
        return results;
    }

    /**
     * Returns empty results at once; they load on the main thread, whose change listeners then
     * fire.
     */
    public RealmResults<E> findAllAsync() {
        final RealmResults<E> results = new RealmResults<>(this);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                results.load();
                results.notifyListeners();
            }
        });
        return results;
    }

    /** Rows of the store that match every condition, in store order. Called under Realm.LOCK. */
    List<E> evaluate() {
        List<E> rows = new ArrayList<>();
        for (RealmObject object : Realm.rows(clazz)) {
            if (matches(object)) rows.add(clazz.cast(object));
        }
        return rows;
    }

    private boolean matches(RealmObject object) {
        for (int i = 0; i < fields.size(); i++) {
            if (!same(Realm.read(object, fields.get(i)), values.get(i))) return false;
        }
        return true;
    }

    private static boolean same(Object stored, Object value) {
        if (stored instanceof Number && value instanceof Number) {
            if (stored instanceof Float || stored instanceof Double || value instanceof Float || value instanceof Double) {
                return ((Number) stored).doubleValue() == ((Number) value).doubleValue();
            }
            return ((Number) stored).longValue() == ((Number) value).longValue();
        }
        return Objects.equals(stored, value);
    }

    /** The declared field of that name in the class or its superclasses, or null. */
    static Field field(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }
}
