/*
 * Describes a location inside parsed JSON as a sequence of steps, each either an object key or an
 * array index. Every push, pop and add returns a new path built from a copy of the step list. A
 * path held by a caller or stored in a SchemaException is therefore never changed by later steps,
 * and validation can push a child path for each property or item without undoing it. get replays
 * the steps from a root value, and toString renders them for messages.
 */
package com.ibm.json.schema;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class JsonPath {
  
  /**
   * One step of a path: get takes the value reached so far and returns the next one.
   */
  private interface IAccess {
    public Object get(Object obj);
  }
  
  private static class ObjectAccess implements IAccess {
    private String property;
    private ObjectAccess(String prop) {
      property = prop;
    }
    /**
     * Throws ClassCastException if the current value is not a JSONObject; a missing key yields
     * null.
     */
    public Object get(Object obj) {
      JSONObject jobj = (JSONObject) obj;
      return jobj.get(property);
    }
    public String toString() {
      return property;
    }
  }
  
  private static class ArrayAccess implements IAccess {
    private int index;
    private ArrayAccess(int idx) {
      index = idx;
    }
    /**
     * The current value must be a JSONArray, or the cast throws ClassCastException.
     */
    public Object get(Object obj) {
      JSONArray arr = (JSONArray) obj;
      return arr.get(index);
    }
    public String toString() {
      return "[" + index + "]";
    }

  }

  private List<IAccess> accessors = new ArrayList<IAccess>();
  
  public JsonPath() {
    
  }
  
  /**
   * Copies the given list, so the new path never shares its steps with the source.
   */
  private JsonPath(List<IAccess> sofar) {
    this.accessors = new ArrayList<IAccess>(sofar);
  }
  
  public JsonPath push(String key) {
    JsonPath toCaller = new JsonPath(accessors);
    toCaller.accessors.add(new ObjectAccess(key));
    return toCaller;
  }

  public JsonPath push(int index) {
    JsonPath toCaller = new JsonPath(accessors);
    toCaller.accessors.add(new ArrayAccess(index));
    return toCaller;
  }
  
  public JsonPath add(JsonPath other) {
    List<IAccess> newAccess = new ArrayList<IAccess>(accessors);
    newAccess.addAll(other.accessors);
    return new JsonPath(newAccess);
  }

  /**
   * On an empty path, remove(-1) throws IndexOutOfBoundsException.
   */
  public JsonPath pop() {
    List<IAccess> newAccess = new ArrayList<IAccess>(accessors);
    newAccess.remove(newAccess.size() - 1);
    return new JsonPath(newAccess);
  }

  /**
   * Applies each step in order, starting at x. The result is cast without a check, so a wrong T
   * only shows up where the caller uses the value.
   */
  @SuppressWarnings("unchecked")
  public <T> T get(Class<T> clazz, Object x) {
    Object current = x;
    for (IAccess each : accessors) {
      current = each.get(current);
    }
    return (T) current;
  }
  
  /**
   * Joins the steps with dots: pushing "properties" and then 2 gives "properties.[2]". An empty
   * path returns null, not an empty string.
   */
  public String toString() {
    StringBuffer buf = new StringBuffer();
    for (IAccess each : accessors) {
      buf.append(each.toString());
      buf.append('.');
    }
    if (buf.length() == 0)
      return null;
    else
      return buf.substring(0, buf.length() -1);
  }
  
}
