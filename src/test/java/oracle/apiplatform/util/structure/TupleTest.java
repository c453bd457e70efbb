/*
 * Checks Tuple with null members: equal tuples holding null must find each other as HashMap keys,
 * a null member against a value must differ in both directions, tuples of different length differ,
 * and toString prints null as it is.
 */
package oracle.apiplatform.util.structure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class TupleTest
{
  @Test
  public void tuplesWithNullsWorkAsKeys()
  {
    Map<Tuple, String> map = new HashMap<Tuple, String>();
    map.put(new Tuple("a", null), "v");
    assertEquals("v", map.get(new Tuple("a", null)));
    assertNotEquals(new Tuple("a", null), new Tuple("a", "b"));
    assertNotEquals(new Tuple("a", "b"), new Tuple("a", null));
    assertNotEquals(new Tuple("a"), new Tuple("a", null));
    Tuple tuple = new Tuple("a", null);
    assertEquals("(a,null)", tuple.toString());
    assertEquals(2, tuple.getLength());
    assertEquals("a", tuple.<String>getObject(0));
  }
}
