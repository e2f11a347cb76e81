/*
 * Stand-in for Realm's database, whose native core cannot load on a JVM. One in-memory store is
 * shared by every instance in the process, and nothing persists past it. It has only the members
 * that the project's code calls. Objects found through a query are the stored ones, so changes
 * made to them inside executeTransaction are kept; copyFromRealm hands out copies that stay
 * readable after close().
 */
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Realm {

    private static final Map<Class<?>, List<Object>> STORE = new HashMap<>();

    private boolean closed;

    public interface Transaction {
        void execute(Realm realm);
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public void close() {
        closed = true;
    }

    public void executeTransaction(Transaction transaction) {
        checkOpen();
        synchronized (STORE) {
            transaction.execute(this);
        }
    }

    public <E> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(clazz);
    }

    /** Stores a copy of object in place of any stored object with the same primary key. */
    public <E> E copyToRealmOrUpdate(E object) {
        checkOpen();
        Field key = primaryKey(object.getClass());
        Object id = read(key, object);
        E copy = copy(object);
        synchronized (STORE) {
            List<Object> objects = STORE.computeIfAbsent(object.getClass(), c -> new ArrayList<>());
            objects.removeIf(stored -> Objects.equals(read(key, stored), id));
            objects.add(copy);
        }
        return copy;
    }

    public void delete(Class<?> clazz) {
        checkOpen();
        synchronized (STORE) {
            STORE.remove(clazz);
        }
    }

    public <E> E copyFromRealm(E object) {
        checkOpen();
        return copy(object);
    }

    public <E> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(copyFromRealm(object));
        }
        return copies;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                field.setAccessible(true);
                return field;
            }
        }
        throw new IllegalArgumentException(clazz.getName() + " has no primary key");
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E> E copy(E object) {
        try {
            E copy = (E) object.getClass().getDeclaredConstructor().newInstance();
            for (Field field : object.getClass().getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(copy, field.get(object));
                }
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A query on one class: equalTo conditions on field values, all of which must hold. */
    public static class RealmQuery<E> {
        private final Class<E> clazz;
        private final Map<Field, Object> conditions = new HashMap<>();

        RealmQuery(Class<E> clazz) {
            this.clazz = clazz;
        }

        public RealmQuery<E> equalTo(String fieldName, Object value) {
            try {
                Field field = clazz.getDeclaredField(fieldName);
                field.setAccessible(true);
                conditions.put(field, value);
                return this;
            } catch (NoSuchFieldException e) {
                throw new IllegalArgumentException(e);
            }
        }

        public E findFirst() {
            List<E> all = findAll();
            return all.isEmpty() ? null : all.get(0);
        }

        public List<E> findAll() {
            List<E> found = new ArrayList<>();
            synchronized (STORE) {
                for (Object object : STORE.getOrDefault(clazz, new ArrayList<>())) {
                    if (matches(object)) {
                        found.add(clazz.cast(object));
                    }
                }
            }
            return found;
        }

        private boolean matches(Object object) {
            for (Map.Entry<Field, Object> condition : conditions.entrySet()) {
                if (!Objects.equals(read(condition.getKey(), object), condition.getValue())) {
                    return false;
                }
            }
            return true;
        }
    }
}
