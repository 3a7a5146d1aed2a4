/*
 * Checks that a named property is present in a JSON object. addRule registers this check for a
 * property unless that property's schema sets "optional" to true, so properties are required by
 * default.
 */
package com.ibm.json.schema.rule;

import com.ibm.json.java.JSONObject;
import com.ibm.json.schema.ISchemaRule;

public class RuleOptional implements ISchemaRule {
    
    private static final String KEY_NAME = "optional";
    
    private String propertyName = null;
    
    public RuleOptional(String propertyName) {
        this.propertyName = propertyName; 
    }
    
    public boolean isValid(Object input) {
        JSONObject json = (JSONObject)input;
        return json.containsKey(propertyName);
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String toString() {
        return "required " + this.propertyName;
    }
    
    public static void addRule(String propertyName, JsonSchemaImpl schema, JSONObject toBuild) {
        Boolean isOptional = (Boolean)toBuild.get(KEY_NAME);
        // A missing "optional" entry and a false one both count as not optional, so the rule is
        // added in either case.
        boolean optional = isOptional != null && isOptional;
        if(!optional) {
            schema.addRule(new RuleOptional(propertyName));
        }
    }
}
