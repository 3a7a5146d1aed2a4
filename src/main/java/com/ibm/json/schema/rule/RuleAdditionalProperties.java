/*
 * Fails an object that has any key outside a fixed set of expected property names; expected keys
 * that are absent still pass.
 */
package com.ibm.json.schema.rule;

import com.ibm.json.java.JSONObject;
import com.ibm.json.schema.ISchemaRule;

import java.util.HashSet;
import java.util.Set;

public class RuleAdditionalProperties implements ISchemaRule{

  private static final String KEY_NAME = "additionalProperties";
  private Set<String> expectedProperties = new HashSet<String>();
  
  public RuleAdditionalProperties(Set<String> expectedProperties) {
    this.expectedProperties.addAll(expectedProperties);
  }
  
  public boolean isValid(Object obj) {
    JSONObject jobj = (JSONObject) obj;
    Set received = jobj.keySet();
    // With expected {a, b}, the object {a} passes and {a, c} fails because of c. The value must be
    // a JSONObject.
    return expectedProperties.containsAll(received);
  }

  public String toString() {
    return KEY_NAME + " " + propertyList();
  }
  
  /**
   * Every name is followed by ", ", including the last.
   */
  private String propertyList() {
    StringBuffer sb = new StringBuffer();
    for (String each : expectedProperties) {
      sb.append(each);
      sb.append(", ");
    }
    return sb.toString();
  }
  
  /**
   * Adds the rule only when additionalProperties is false. Absent, true or a schema object adds
   * nothing.
   */
  public static void addRule(Set<String> props, JsonSchemaImpl jschema, JSONObject jobj) {
    Object addVal = jobj.get(KEY_NAME);
    // Only a Boolean false restricts keys; the string "false" does not.
    boolean allowed = !Boolean.FALSE.equals(addVal);
    if (!allowed) {
      jschema.addRule(new RuleAdditionalProperties(props));
    }
  }
  
}
