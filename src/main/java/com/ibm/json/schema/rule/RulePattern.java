/*
 * Searches a string for a regular expression taken from the schema's "pattern" entry. The
 * expression is compiled once in the constructor and reused by each isValid call.
 */
package com.ibm.json.schema.rule;

import com.ibm.json.java.JSONObject;
import com.ibm.json.schema.ISchemaRule;

import java.util.regex.Pattern;

public class RulePattern implements ISchemaRule {
    
    private static final String KEY_NAME = "pattern";
    
    private Pattern toMatch = null;
    
    public RulePattern(String regularExpression) {
        // An invalid expression throws PatternSyntaxException here, while the schema is built
        // rather than while data is validated.
        this.toMatch = Pattern.compile(regularExpression);
    }
    
    public boolean isValid(Object input) {
        String toValidate = (String)input;
        // An unanchored search, so "cab" passes against "a".
        return toMatch.matcher(toValidate).find();
    }

    public static void addRule(JsonSchemaImpl schema, JSONObject toBuild) {
        String str = (String)toBuild.get(KEY_NAME);
        if(null != str) { 
          schema.addRule(new RulePattern(str));
        }
    }
    
    public String toString() {
        return "pattern " + toMatch.pattern();
    }
}
