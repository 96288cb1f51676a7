/* Stand-in for ObjectBox 3.7.1 (io.objectbox): its Java API is served, but its native library only for x86-64 Linux (no Arm build in any registry), so this pure-Java version, with only the members this app uses, is compiled only where that library is not (pom.xml profile objectbox-native). */
package io.objectbox.query;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import io.objectbox.Box;
import io.objectbox.Property;

/**
 * Collects the conditions of a query on one Box; all of them must hold. A condition reads the
 * entity field named by its Property.
 */
public class QueryBuilder<T> {

    private final Box<T> box;
    private final List<Predicate<T>> conditions = new ArrayList<>();

    /** Called by Box.query(). */
    public QueryBuilder(Box<T> box) {
        this.box = box;
    }

    /** The field (a number, or a boolean taken as 1 or 0) equals {@code value}. */
    public QueryBuilder<T> equal(Property<T> property, long value) {
        conditions.add(entity -> {
            Object fieldValue = Query.fieldValue(entity, property);
            if (fieldValue instanceof Boolean) {
                return ((Boolean) fieldValue ? 1L : 0L) == value;
            }
            return fieldValue instanceof Number && ((Number) fieldValue).longValue() == value;
        });
        return this;
    }

    public Query<T> build() {
        return new Query<>(box, new ArrayList<>(conditions));
    }
}
