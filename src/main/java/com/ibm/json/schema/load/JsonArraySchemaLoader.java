/*
 * Serves schemas from an in-memory array, indexed once at construction by each object's "id"
 * value. If an id appears twice, the later object wins, and load returns null for an unknown id.
 */
package com.ibm.json.schema.load;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.json.schema.ISchemaLoader;

import java.util.HashMap;
import java.util.Map;

public class JsonArraySchemaLoader implements ISchemaLoader{

  private static final String ID = "id";
  private Map<String, JSONObject> map = new HashMap<String, JSONObject>();
  
  public JsonArraySchemaLoader(JSONArray arr) {
    init(arr);
  }
  
  private void init(JSONArray arr) {
    for (Object obj : arr) {
      // Each element must be a JSONObject, or the cast throws ClassCastException.
      JSONObject jobj = (JSONObject) obj;
      map.put((String) jobj.get(ID), jobj);
    }
  }
  
  public JSONObject load(String id) {
    return map.get(id);
  }

  
}
