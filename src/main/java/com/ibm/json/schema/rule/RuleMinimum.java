/*
 * Enforces an inclusive lower bound on a numeric value: addRule builds the rule from a schema
 * object's "minimum" entry, and isValid checks a value against it.
 */
package com.ibm.json.schema.rule;

import com.ibm.json.java.JSONObject;
import com.ibm.json.schema.ISchemaRule;

public class RuleMinimum implements ISchemaRule {
    
    private static final String KEY_NAME = "minimum";
    
    private Number minimum = null;
    
    public RuleMinimum(Number minimum) {
        this.minimum = minimum;
    }

    public boolean isValid(Object input) {
        Number toValidate = (Number)input;
        // Both sides go through doubleValue, so Integer and Double values compare directly; with
        // minimum 5, input 5 passes and 4.9 fails.
        return toValidate.doubleValue() >= minimum.doubleValue(); 
    }

    public static void addRule(JsonSchemaImpl schema, JSONObject toBuild) {
        Number min = (Number)toBuild.get(KEY_NAME);
        if(null != min){ 
          schema.addRule(new RuleMinimum(min));
        }
    }
    
    public String toString() {
        return "minimum " + minimum;
    }

}
