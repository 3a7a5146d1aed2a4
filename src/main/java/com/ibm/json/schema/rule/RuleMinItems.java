/*
 * Fails an array with fewer items than minItems; the limit is inclusive, so minItems 2 accepts 2
 * items.
 */
package com.ibm.json.schema.rule;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.json.schema.ISchemaRule;

public class RuleMinItems implements ISchemaRule {

  private static final String KEY_NAME = "minItems";
  private int items;
  
  public RuleMinItems(Number val) {
    // intValue truncates a fractional limit, so 1.5 becomes 1.
    items = val.intValue();
  }
  
  @Override
  public boolean isValid(Object obj) {
    // The value must be a JSONArray.
    JSONArray arr = (JSONArray) obj;
    return arr.size() >= items;
  }

  public static void addRule(JsonSchemaImpl jschema, JSONObject jobj) {
    if (jobj.containsKey(KEY_NAME)) {
      jschema.addRule(new RuleMinItems((Number)jobj.get(KEY_NAME)));
    }
  }

  public String toString() {
    return KEY_NAME + " " + items;
  }
  
}
