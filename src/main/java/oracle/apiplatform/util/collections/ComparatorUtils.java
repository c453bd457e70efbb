/*
 * Composes comparators: sequence chains two and falls back to whichever one is non-null, and
 * ExtractComparator orders objects by a Comparable key that a subclass extracts, sorting null keys
 * first.
 */
package oracle.apiplatform.util.collections;

import java.util.Comparator;

public class ComparatorUtils
{
    public static <T> Comparator<T> sequence(Comparator<T> c1, Comparator<T> c2)
    {
        // With both null the result is null.
        if (c1 == null)
            return c2;
        else if (c2 == null)
            return c1;
        else
            return c1.thenComparing(c2);
    }

    public static abstract class ExtractComparator<T, V extends Comparable<V>> implements Comparator<T>
    {
        protected abstract V get(T t);

        public int compare(T o1, T o2)
        {
            V v1 = get(o1);
            V v2 = get(o2);
            if (v1 == null)
                return (v2 == null) ? 0 : -1;
            else if (v2 == null)
                return 1;
            else
                return v1.compareTo(v2);
        }
    }
}
