/*
 * Chooses a schema id for a nested object; returning null lets the next selector decide.
 */
package com.ibm.json.schema;

import com.ibm.json.java.JSONObject;

public interface ISchemaSelector {

  public String getSchemaId(String refId, JsonPath path, JSONObject jobj);
  
}
