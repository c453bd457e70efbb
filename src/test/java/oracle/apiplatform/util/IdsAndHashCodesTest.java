/*
 * Checks that generated ids split into a fixed number of parts by their separator and differ
 * between calls, and that HashCodeBuilder mixes values in order and accepts null.
 */
package oracle.apiplatform.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class IdsAndHashCodesTest
{
  @Test
  public void generatesDistinctIdsWithTheirSeparators()
  {
    String uid = Guid.generateUID();
    assertEquals(4, uid.split(":").length);
    assertNotEquals(uid, Guid.generateUID());
    // negative parts are written with 'N', so '-' still splits into four
    assertEquals(4, Guid.generateUID('-').split("-").length);

    String guid = Guid.generateGuid();
    assertEquals(5, guid.split("\\.").length);
    assertNotEquals(guid, Guid.generateGuid());
    assertEquals(5, Guid.generateGuid('-').split("-").length);
  }

  @Test
  public void hashCodeCombinesValuesInOrderAndAllowsNull()
  {
    HashCodeBuilder builder = new HashCodeBuilder();
    builder.add("a");
    builder.add(null);
    // Worked value: starting from 17, each add multiplies by 37 and adds the value's hash, null
    // adding 0, so "a" then null gives (17 * 37 + "a".hashCode()) * 37.
    assertEquals((17 * 37 + "a".hashCode()) * 37, builder.hashCode());
    assertEquals(builder.hashCode(), HashCodeBuilder.hashCode("a", null));
    // Swapping the two values must change the hash, so order counts.
    assertNotEquals(HashCodeBuilder.hashCode("a", "b"), HashCodeBuilder.hashCode("b", "a"));
  }
}
