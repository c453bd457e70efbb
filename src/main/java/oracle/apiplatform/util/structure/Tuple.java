/*
 * Tuple holds a fixed sequence of objects as one composite value, such as a map key. Two tuples
 * are equal when their lengths match and each pair of elements passes CompareUtils.equals. The
 * hash is built from every element in order and cached after the first call.
 */
package oracle.apiplatform.util.structure;

import java.io.Serializable;

import oracle.apiplatform.util.CompareUtils;
import oracle.apiplatform.util.HashCodeBuilder;

/**
 * Provides a tuple of objects.
 */
public class Tuple implements Serializable {
  
  
  private Object[] _objects;
  /**
   * Zero means not yet computed; being transient, it is rebuilt after deserialization, and a hash
   * that is truly zero is recomputed on each call.
   */
  private transient int _hash;
  
  public Tuple(Object ... objects) {
    _objects = objects;
  }

  public int getLength() {
    return _objects.length;
  }

  public <T> T getObject(int idx) {
    // The cast is unchecked, so a wrong type parameter fails with ClassCastException only where
    // the caller assigns the result.
    return (T)_objects[idx];
  }


  
  public int hashCode() {
    if (_hash != 0) {
      return _hash;
    }
    HashCodeBuilder builder = new HashCodeBuilder();
    for (Object o : _objects) {
      builder.add(o);
    }
    _hash = builder.hashCode();
    return _hash;
  }
  
  public boolean equals(Object obj) {
    if (obj == this) return true;
    if (!(obj instanceof Tuple)) {
      return false;
    }
    Tuple that = (Tuple)obj;
    // Checking lengths first keeps the index loop inside both arrays.
    if (_objects.length != that._objects.length) return false;
    int l = _objects.length;
    for (int i=0;i<l;i++) {
      if (!CompareUtils.equals(_objects[i], that._objects[i])) {
        return false;
      }
    }
    return true;
  }
  
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("(");
    if (_objects != null) {
      for (int i=0;i<_objects.length;i++) {
        builder.append(_objects[i] != null ? _objects[i].toString() : "null");
        if (i < _objects.length - 1) builder.append(",");
      }
    }
    builder.append(")");
    return builder.toString();
  }
  
}
