/*
 * Fails a string shorter than minLength; the limit is inclusive, so minLength 3 accepts "abc".
 */
package com.ibm.json.schema.rule;

import com.ibm.json.java.JSONObject;
import com.ibm.json.schema.ISchemaRule;

public class RuleMinLength implements ISchemaRule {

  private static final String KEY_NAME = "minLength";
  private int length;
  
  RuleMinLength(Number length) {
    // intValue truncates a fractional limit, so 2.9 becomes 2.
    this.length = length.intValue();
  }

  public boolean isValid(Object obj) {
    // Length counts UTF-16 code units; a non-String value throws ClassCastException.
    String str = (String) obj;
    if (str.length() >= length)
      return true;
    return false;
  }
  
  public static void addRule(JsonSchemaImpl jschema, JSONObject jobj) {
    if (jobj.containsKey(KEY_NAME)) {
      jschema.addRule(new RuleMinLength((Number)jobj.get(KEY_NAME)));
    }
  }

  public String toString() {
    return KEY_NAME + " " + length;
  }
  
}
