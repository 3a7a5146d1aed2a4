package com.ibm.json.schema.rule;

import com.ibm.json.java.JSONObject;
import com.ibm.json.schema.ISchemaRule;

/**
 * Inclusive: a value equal to the maximum passes. Values are compared as
 * doubles, so longs above 2^53 can round.
 */
public class RuleMaximum implements ISchemaRule {

  private static final String KEY_NAME = "maximum";
  private Number maximum;
  
  public RuleMaximum(Number maximum) {
    this.maximum = maximum;
  }
  
  @Override
  public boolean isValid(Object obj) {
    Number n = (Number) obj;
    return n.doubleValue() <= maximum.doubleValue();
  }
  
  public static void addRule(JsonSchemaImpl jschema, JSONObject jobj) {
    Number max = (Number) jobj.get(KEY_NAME);
    if (null != max) {
      jschema.addRule(new RuleMaximum(max));
    }
  }

  public String toString() {
    return KEY_NAME + " " + maximum;
  }
  
}
