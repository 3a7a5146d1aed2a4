/*
 * Checks that a value has one of a set of JSON types, read from a schema's "type" entry. addRule
 * turns a type name, an inline object or an array into a RuleType and adds it to the schema. A
 * one-element array stands for an array type, and its element is returned to the caller as the
 * item schema. isValid tries each listed type through checkType and passes on the first match.
 */
package com.ibm.json.schema.rule;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.json.schema.ISchemaRule;
import com.ibm.json.schema.JsonSchema.Type;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RuleType implements ISchemaRule {
    
    private final static String KEY_TYPE = "type";

    /**
     * This map is shared by all instances and is filled on the first getTypeMapping call.
     */
    private static Map<String, Type> typeMapping = null;
    
    /**
     * A name that is not in the map yields null, and checkType matches a null entry against
     * nothing.
     */
    static Map<String, Type> getTypeMapping() {
        if(typeMapping == null) {
            typeMapping = new HashMap<String, Type>();
            typeMapping.put("string", Type.String);
            typeMapping.put("boolean", Type.Boolean);
            typeMapping.put("number", Type.Number);
            typeMapping.put("integer", Type.Integer);
            typeMapping.put("object", Type.Object);
            typeMapping.put("array", Type.Array);
            typeMapping.put("any", Type.Any);
            typeMapping.put("null", Type.Null);
        }
        return typeMapping;
    }
    
    private List<Type> types = new ArrayList<Type>();
    
    public RuleType(Type type) {
        types.add(type);
    }
    
    public RuleType(List<Type> types) {
        this.types.addAll(types);
    }
    
    public boolean isValid(Object candidate) {
        if(types == null) {
            return true;
        }
        
        boolean toCaller = false;
        // The loop stops at the first match, so the union ["string","null"] accepts null after the
        // string check fails.
        for(Type type : types) {
            toCaller = checkType(type, candidate);
            if(toCaller)
                break;
        }
        return toCaller;
    }
    
    private boolean checkType(Type type, Object candidate) {
        if(type == Type.Any)
            return true;
        
        if(type == Type.Null && candidate == null)
            return true;
        
        if(type == Type.Boolean && candidate instanceof Boolean)
            return true;
        
        if(type == Type.String && candidate instanceof String) 
            return true;
        
        if(type == Type.Array  && candidate instanceof JSONArray) 
            return true;
        
        if(type == Type.Object  && candidate instanceof JSONObject) 
            return true;
        
        // Only Integer and Long count as integers, so 3.0 held as a Double fails "integer".
        if(type == Type.Integer  && (candidate instanceof Integer || candidate instanceof Long)) 
            return true;
        
        // Any Number passes here, including Integer and Long, so "number" accepts everything
        // "integer" does.
        if(type == Type.Number && candidate instanceof Number) 
            return true;
        return false;
    }

    private Collection<Type> getSupportedTypes() {
        return types;
    }
    
    public String toString() {
        StringBuffer toCaller = new StringBuffer();
        toCaller.append(this.getClass().getSimpleName() + " ");
        for(Type type : getSupportedTypes()) 
        {
        	toCaller.append(type.toString() + " ");
        }
        return toCaller.toString();
    }
    
    public boolean isType(Type toMatch) {
    	//not a type, not set
    	if(toMatch == null && types == null) {
    		return true;
    	}
    	
    	// Only the first listed type is compared, so a union rule matches only its leading member.
    	if(types.get(0) == toMatch) {
    		return true;
    	}
    	
        return false;
    }
    /**
     * Returns null when there is no "type" entry, so the schema gets no type rule.
     */
    public static Object addRule(JsonSchemaImpl schema, JSONObject toBuild) {
        Object type = toBuild.get(KEY_TYPE);
        if(type == null) {
        	return null;
        }
        
        return addRule(schema, type);
    }
    
    public static Object addRule(JsonSchemaImpl schema, Object type) {
    	Object embedded = null;
    	if(type == null) {
    		return embedded;
    	}
    	
    	RuleType toAdd = null;
    	
        if(type instanceof JSONArray) {
            JSONArray jarr = (JSONArray)type;
            // Two or more entries form a union; a single entry is taken as the item schema of an
            // array.
            if(jarr.size() > 1)
                toAdd = createUnionRule(schema, jarr);
            else {
                toAdd = new RuleType(Type.Array);
                // The lone element is handed back so the caller can build the schema for the
                // array's items.
                embedded = jarr.get(0);
            }
        } else if(type instanceof JSONObject) {
        	toAdd = new RuleType(Type.Object);
        } else {
            // Any other value is cast to a type name; for example, "integer" maps to Type.Integer.
            Type toUse = getTypeMapping().get((String)type);
            toAdd = new RuleType(toUse);
        }
        
        schema.addRule(toAdd);
    	return embedded;
    }
    
    private static RuleType createUnionRule(JsonSchemaImpl schema, JSONArray jarr) {
        List<Type> types = new ArrayList<Type>();
        for(Object obj : jarr) {
            String typeName = (String)obj;
            types.add(getTypeMapping().get(typeName));
        }
        return new RuleType(types);
    }
}
