/*
 * Sends every nested object to the meta-schema json_schema, except the object under a key named
 * properties. That object maps names to schemas rather than being a schema, and returning null
 * keeps its declared schema.
 */
package com.ibm.json.schema;

import com.ibm.json.java.JSONObject;

class SchemaSchemaSelector implements ISchemaSelector {

  public SchemaSchemaSelector() {
    
  }
  
  public String getSchemaId(String refId, JsonPath path, JSONObject jobj) {
    String strPath = path.toString();
    if (strPath != null && strPath.endsWith("properties"))
      return null;
    return "json_schema";
  }

  
}
