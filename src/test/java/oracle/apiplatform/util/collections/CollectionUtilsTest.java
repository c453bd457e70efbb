/*
 * Checks the collection builders and comparators: set and list unions, containment between sets, a
 * fluent map builder, immutability of built sets, and a comparator chain built from extracted
 * keys.
 */
package oracle.apiplatform.util.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class CollectionUtilsTest
{
  @Test
  public void buildsImmutableCollections()
  {
    Set<String> ab = CollectionUtils.mkset("a", "b");
    assertEquals(CollectionUtils.mkset("a", "b", "c"), CollectionUtils.union(ab, CollectionUtils.mkset("c")));
    // contains holds when the first set has every element of the second, and fails the other way
    // round.
    assertTrue(CollectionUtils.contains(ab, CollectionUtils.mkset("a")));
    assertFalse(CollectionUtils.contains(CollectionUtils.mkset("a"), ab));
    // A union of lists keeps duplicates, so "a" from both lists appears twice, in order.
    assertEquals(Arrays.asList("a", "b", "a"), CollectionUtils.union(CollectionUtils.mklist("a", "b"), CollectionUtils.mklist("a")));
    Map<String, Integer> map = CollectionUtils.<String, Integer>mkmap().put("a", 1).put("b", 2).build();
    assertEquals(2, map.size());
    assertEquals(Integer.valueOf(1), map.get("a"));
    // Built sets reject changes with UnsupportedOperationException.
    assertThrows(UnsupportedOperationException.class, () -> ab.add("z"));
  }

  @Test
  public void comparesBySequenceOfExtractedKeys()
  {
    Comparator<String> byLength = new ComparatorUtils.ExtractComparator<String, Integer>() {
      @Override
      protected Integer get(String s)
      {
        // The empty string maps to a null key, which the last two checks show equals another null
        // and sorts before any length.
        return s.isEmpty() ? null : s.length();
      }};
    List<String> list = new ArrayList<String>(Arrays.asList("bb", "c", "ab", "a"));
    list.sort(ComparatorUtils.sequence(byLength, Comparator.<String>naturalOrder()));
    // Worked order: length 1 ("c", "a") comes before length 2 ("bb", "ab"), and ties fall to
    // natural order, giving a, c, ab, bb.
    assertEquals(Arrays.asList("a", "c", "ab", "bb"), list);
    // Chaining with a null second comparator returns the first comparator itself.
    assertSame(byLength, ComparatorUtils.sequence(byLength, null));
    assertEquals(0, byLength.compare("", ""));
    assertTrue(byLength.compare("", "a") < 0 && byLength.compare("a", "") > 0);
  }
}
