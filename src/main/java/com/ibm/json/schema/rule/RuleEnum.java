/*
 * Passes a value only if it equals one member of the schema's enum array.
 */
package com.ibm.json.schema.rule;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.json.schema.ISchemaRule;

import java.util.HashSet;
import java.util.Set;

public class RuleEnum implements ISchemaRule {

  private static final String KEY_NAME = "enum";
  private Set<Object> toMatch = new HashSet<Object>();
  
  RuleEnum(JSONArray arr) {
    for (Object each : arr) {
      toMatch.add(each);
    }
  }
  
  @Override
  public boolean isValid(Object obj) {
    // Matching uses equals and hashCode, so numbers of different classes, such as Long 1 and
    // Double 1.0, do not match.
    return toMatch.contains(obj);
  }
  
  public static void addRule(JsonSchemaImpl jschema, JSONObject jobj) {
    JSONArray arr = (JSONArray) jobj.get(KEY_NAME);
    if (null != arr) {
      jschema.addRule(new RuleEnum(arr));
    }
  }

}
