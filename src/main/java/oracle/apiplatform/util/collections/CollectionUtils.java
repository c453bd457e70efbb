/*
 * Builds unmodifiable sets, lists and maps from varargs or by merging several collections, and
 * tests set containment. Results are unmodifiable views, so callers cannot change them through the
 * returned reference; maps are assembled by chaining MapBuilder puts and then calling build.
 */
package oracle.apiplatform.util.collections;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CollectionUtils
{
    private CollectionUtils() {}

    public static <T> Set<T> mkset(T... t)
    {
        // Duplicates collapse and order is lost: mkset(1, 1, 2) has two elements.
        return Collections.unmodifiableSet(new HashSet<T>(Arrays.asList(t)));
    }

    public static <T> Set<T> union(Set<T>... ts)
    {
        Set<T> result = new HashSet<T>();
        for (Set<T> t: ts)
            result.addAll(t);
        return Collections.unmodifiableSet(result);
    }

    public static <T> List<T> mklist(T... s)
    {
        // No copy is made: the list is backed by the varargs array and keeps order and duplicates.
        return Collections.unmodifiableList(Arrays.asList(s));
    }

    public static <T> List<T> union(List<T>... ls)
    {
        List<T> result = new ArrayList<T>();
        // Concatenates in argument order, so union([a,b],[b]) gives [a,b,b].
        for (List<T> l: ls)
            result.addAll(l);
        return Collections.unmodifiableList(result);
    }

    public static <K, V> MapBuilder<K, V> mkmap()
    {
        return new MapBuilder<K, V>();
    }

    public static class MapBuilder<K, V>
    {
        /**
         * build wraps this map rather than copying it, so later puts through the builder show up
         * in maps already built.
         */
        protected Map<K, V> _map;

        public MapBuilder()
        {
            _map = new HashMap<K, V>();
        }

        public MapBuilder<K, V> put(K k, V v)
        {
            _map.put(k, v);
            return this;
        }

        @SuppressWarnings("unchecked")
        public MapBuilder<K, V> put(K k)
        {
            put(k, (V) k);
            return this;
        }

        public MapBuilder<K, V> put(MapBuilder<K, V> builder)
        {
            // Copies only the entries that builder holds at this moment.
            put(builder.build());
            return this;
        }

        public MapBuilder<K, V> put(Map<K, V> map)
        {
            _map.putAll(map);
            return this;
        }

        public Map<K, V> build()
        {
            return Collections.unmodifiableMap(_map);
        }
    }

    public static <T> boolean contains(Set<T> container, Set<T> subset)
    {
        return
            subset.size() <= container.size() &&
            container.containsAll(subset)   ;
    }
}
