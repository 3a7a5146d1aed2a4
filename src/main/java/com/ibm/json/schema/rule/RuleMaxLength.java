/*
 * Fails a string longer than maxLength; the limit is inclusive, so maxLength 5 accepts five
 * characters.
 */
package com.ibm.json.schema.rule;

import com.ibm.json.java.JSONObject;
import com.ibm.json.schema.ISchemaRule;

public class RuleMaxLength implements ISchemaRule{

  private static final String KEY_NAME = "maxLength";
  private int length;
  
  RuleMaxLength(Number length) {
    // intValue truncates a fractional limit, so 4.9 becomes 4.
    this.length = length.intValue();
  }

  public boolean isValid(Object obj) {
    // Length counts UTF-16 code units, so a character outside the Basic Multilingual Plane counts
    // as 2. A non-String value throws ClassCastException.
    String str = (String) obj;
    if (str.length() <= length)
      return true;
    return false;
  }
  
  public int getLength() {
    return length;
  }
  
  public static void addRule(JsonSchemaImpl jschema, JSONObject jobj) {
    if (jobj.containsKey(KEY_NAME)) {
      jschema.addRule(new RuleMaxLength((Number)jobj.get(KEY_NAME)));
    }
  }

  public String toString() {
    return KEY_NAME + " " + length;
  }
  
}
