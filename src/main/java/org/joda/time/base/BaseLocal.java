/*
 * Abstract base for partials in this Joda-Time package: subclasses supply b and the
 * ReadablePartial members, and this class builds field types, ordering, equality and hashing from
 * them.
 */
package org.joda.time.base;

import io.reactivex.internal.operators.single.SingleInternalHelper;

import org.joda.time.Chronology;
import org.joda.time.DateTimeField;
import org.joda.time.DateTimeFieldType;
import org.joda.time.ReadablePartial;

public abstract class BaseLocal implements ReadablePartial, Comparable {
    private static final long serialVersionUID = 276453175381783L;

    public abstract DateTimeField b(int index, Chronology chrono);

    /**
     * Same object gives 0; otherwise sizes and every index's i must match, else
     * ClassCastException. n values are then compared index by index and the first difference
     * decides, so (4, 3) against (4, 5) gives -1; h is not consulted, so 0 here does not imply
     * equals.
     */
    @Override
    public int compareTo(ReadablePartial partial) {
        if (this != partial) {
            if (size() == partial.size()) {
                int i2 = 0;
                int size = size();
                while (i2 < size) {
                    if (i(i2) != partial.i(i2)) {
                        throw new ClassCastException("ReadablePartial objects must have matching field types");
                    }
                    i2++;
                }
                int i3 = 0;
                while (true) {
                    int i4 = size();
                    if (i3 >= i4) {
                        return 0;
                    }
                    if (n(i3) > partial.n(i3)) {
                        return 1;
                    }
                    if (n(i3) < partial.n(i3)) {
                        return -1;
                    }
                    i3++;
                }
            } else {
                throw new ClassCastException("ReadablePartial objects must have matching field types");
            }
        }
        return 0;
    }

    /**
     * Field type at an index: the field b gives for that index under h(), asked for its v().
     */
    @Override
    public DateTimeFieldType i(int index) {
        return b(index, h()).v();
    }

    /**
     * Needs the same size, equal n and identical i at every index, and SingleInternalHelper.s
     * accepting both h() values; a mismatch returns false instead of throwing as compareTo does.
     */
    @Override
    public boolean equals(Object partialObj) {
        if (this == partialObj) {
            return true;
        }
        if (!(partialObj instanceof ReadablePartial)) {
            return false;
        }
        ReadablePartial other = (ReadablePartial) partialObj;
        if (size() != other.size()) {
            return false;
        }
        int i = 0;
        int size = size();
        while (i < size) {
            if (n(i) == other.n(i) && i(i) == other.i(i)) {
                i++;
            } else {
                return false;
            }
        }
        if (SingleInternalHelper.s(h(), other.h())) {
            return true;
        }
        return false;
    }

    /**
     * Each index multiplies total by 23 twice, folding in n and i's hash, then h's hash is added;
     * int overflow wraps. With one index and n = 5: (157 * 23 + 5) * 23 = 83168, plus that i's
     * hash.
     */
    @Override
    public int hashCode() {
        int total = 157;
        for (int i = 0; i < size(); i++) {
            total = i(i).hashCode() + (((total * 23) + n(i)) * 23);
        }
        return total + h().hashCode();
    }
}
