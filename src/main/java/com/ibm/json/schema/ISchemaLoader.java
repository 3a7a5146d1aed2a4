/*
 * Loads the schema JSON object for a given id, for use by JsonSchema.
 */
package com.ibm.json.schema;

import com.ibm.json.java.JSONObject;

public interface ISchemaLoader {
  
  public JSONObject load(String id);

}
