/*
 * Enforces a dependency between two properties of a JSON object: when the first property is
 * present, the second must be too. addRule takes the name of the second property from the
 * "requires" entry of the first property's schema.
 */
package com.ibm.json.schema.rule;

import com.ibm.json.java.JSONObject;
import com.ibm.json.schema.ISchemaRule;

public class RuleRequires implements ISchemaRule {
    
    private static final String KEY_NAME = "requires";
    
    private String propertyName = null;
    
    private String propertyRequires = null;
    
    public RuleRequires(String propertyName, String propertyRequires) {
        this.propertyName = propertyName;
        this.propertyRequires = propertyRequires;
    }
    
    public boolean isValid(Object input) {
        JSONObject json = (JSONObject)input;
        //if we don't have property, its ok since that doesn't require
        if(!json.containsKey(propertyName))
            return true;
        //make sure we have the second property
        return json.containsKey(propertyRequires);
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getPropertyRequires() {
        return propertyRequires;
    }

    public String toString() {
        return "requires " + this.propertyRequires;
    }
    
    public static void addRule(String propertyName, JsonSchemaImpl schema, JSONObject toBuild) {
        // The entry must be a single property-name string, and no rule is added when it is absent.
        String val = (String)toBuild.get(KEY_NAME);
        if(null != val)
          schema.addRule(new RuleRequires(propertyName,val));
    }
}
