/*
 * Checks that a JSON array has exactly the number of elements that the caller passes to addRule.
 * For example, with length 3, arrays of two or four elements fail.
 */
package com.ibm.json.schema.rule;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.json.schema.ISchemaRule;

/**
 * Exact length of a tuple-form items array, added when additionalProperties is false.
 */
public class RuleTupleLength implements ISchemaRule {
    
    private static final String KEY_NAME = "additionalProperties";
    
    private int length = 0;

    public RuleTupleLength(int validLength){
        this.length = validLength;
    }
    
    public boolean isValid(Object input) {
    	JSONArray json = (JSONArray)input;
    	
        return json.size() == length;
    }

    public String toString() {
        return "additionalProperties " + " length " + this.length;
    }
    
    public static void addRule(int length,JsonSchemaImpl schema, JSONObject toBuild) {
        Object addVal = toBuild.get(KEY_NAME); 
        // Only a Boolean false adds the length check; a missing key, true or any other value adds
        // no rule and leaves the array length open.
        boolean allowed = !Boolean.FALSE.equals(addVal);
    	
        if(!allowed)
            schema.addRule(new RuleTupleLength(length));
    }
}
