/*
 * Fails an array with more items than maxItems; the limit is inclusive, so maxItems 3 accepts 3
 * items.
 */
package com.ibm.json.schema.rule;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.json.schema.ISchemaRule;

public class RuleMaxItems implements ISchemaRule {

  private static final String KEY_NAME = "maxItems";
  private int items;
  
  public RuleMaxItems(Number val) {
    // intValue truncates a fractional limit, so 2.7 becomes 2.
    items = val.intValue();
  }
  
  @Override
  public boolean isValid(Object obj) {
    // The value must be a JSONArray.
    JSONArray arr = (JSONArray) obj;
    return arr.size() <= items;
  }
  
  public static void addRule(JsonSchemaImpl jschema, JSONObject jobj) {
    if (jobj.containsKey(KEY_NAME)) {
      jschema.addRule(new RuleMaxItems((Number)jobj.get(KEY_NAME)));
    }
  }
  
  public String toString() {
    return KEY_NAME + " " + items;
  }

}
