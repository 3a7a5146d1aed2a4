// Stand-in for the JSON array class of an outside library that is not available here: only the
// members this project calls.
package com.ibm.json.java;

import java.util.ArrayList;

import org.json.simple.JSONValue;

/**
 * A JSON array as a list.
 */
public class JSONArray extends ArrayList<Object> {

  private static final long serialVersionUID = 1L;

  public String toString() {
    return JSONValue.toJSONString(this);
  }

}
