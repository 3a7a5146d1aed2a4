/*
 * Compiles one schema JSON object into a node that validates parsed JSON values. Building reads
 * id, title and description, records any $ref and loads extends targets through the owning
 * JsonSchema. It then collects rules and builds child nodes for properties and array items,
 * registering any child that has an id with the owner. validate runs every extended schema first,
 * then this node's rules in the order added, throwing SchemaException at the first failure, and
 * then recurses into declared properties and items, following references through deref. unused
 * walks the same structure to find what no declared property covers.
 */
package com.ibm.json.schema.rule;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.json.schema.IJsonSchema;
import com.ibm.json.schema.ISchemaRule;
import com.ibm.json.schema.JsonPath;
import com.ibm.json.schema.JsonSchema;
import com.ibm.json.schema.SchemaException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JsonSchemaImpl implements IJsonSchema {

  private static final String KEY_ID = "id";
  private static final String KEY_TITLE = "title";
  private static final String KEY_DESCRIPTION = "description";
  private static final String KEY_EXTENDS = "extends";
  private static final String KEY_REF = "$ref";
  private static final String KEY_PROPERTIES = "properties";
  private static final String KEY_ITEMS = "items";

  /**
   * Created on first use by getProperties and keyed by property name.
   */
  private Map<String, IJsonSchema> properties;
  /**
   * A single entry applies to every item; several entries are positional tuple schemas.
   */
  private List<IJsonSchema> arraySchema = new ArrayList<IJsonSchema>();

  private String id;
  private String title;
  private String description;
  /**
   * The schemas named by extends, loaded while this node is built.
   */
  private Collection<IJsonSchema> extended = new ArrayList<IJsonSchema>();
  /**
   * Checked in insertion order; the first failing rule is the one reported.
   */
  private List<ISchemaRule> rules = new ArrayList<ISchemaRule>();
  private JsonSchema jschema;
  /**
   * Set when the JSON has a $ref key; refId is then resolved on demand by deref.
   */
  private boolean isReference;
  private String refId;

  public JsonSchemaImpl(JsonSchema jschema, JSONObject jobj) {
    this.jschema = jschema;
    build(jobj);
  }

  /**
   * Builds a node from a bare type name passed to RuleType.addRule, with no properties, items or
   * extends; used when the embedded item value is a String.
   */
  public JsonSchemaImpl(JsonSchema jschema, String type) {
    this.jschema = jschema;
    RuleType.addRule(this, type);
  }

  /**
   * toSchema runs first, so extends targets are loaded before any rule is added here. checkRules
   * later tries the rules in the order these calls add them.
   */
  private void build(JSONObject jobj) {
    toSchema(jobj);
    // A non-null value returned here defines the item schema, and items is then ignored.
    Object embedded = RuleType.addRule(this, jobj);
    addProperties(jobj);
    RuleMinLength.addRule(this, jobj);
    RuleMaxLength.addRule(this, jobj);
    RuleMinimum.addRule(this, jobj);
    RuleMaximum.addRule(this, jobj);
    RulePattern.addRule(this, jobj);
    RuleMaxItems.addRule(this, jobj);
    RuleMinItems.addRule(this, jobj);
    RuleEnum.addRule(this, jobj);

    handleEmbeddedOrItems(jobj, embedded);
  }

  @SuppressWarnings("unchecked")
  private void handleEmbeddedOrItems(JSONObject jobj, Object embedded) {
    // A String becomes a node built by the type-name constructor and a JSONObject is compiled as a
    // full schema. Any other non-null value adds nothing, and items is not consulted in that case
    // either.
    if (embedded != null) {
      if (embedded instanceof String)
        arraySchema.add(new JsonSchemaImpl(getJsonSchema(), (String) embedded));
      else if (embedded instanceof JSONObject)
        arraySchema.add(getJsonSchema().createSchema((JSONObject) embedded));
    }
    else if (jobj.containsKey(KEY_ITEMS)) {
      Object obj = jobj.get(KEY_ITEMS);
      // An object gives one schema for all items. An array gives one schema per position, plus a
      // length rule built from its size, and each of its elements must be a JSONObject.
      if (obj instanceof JSONObject)
        arraySchema.add(getJsonSchema().createSchema((JSONObject) obj));
      else if (obj instanceof JSONArray) {
        JSONArray arr = (JSONArray) obj;
        RuleTupleLength.addRule(arr.size(), this, jobj);
        for (Object tuple : arr) {
          arraySchema.add(getJsonSchema().createSchema((JSONObject) tuple));
        }
      }
    }
  }

  protected void toSchema(JSONObject jobj) {
    // Each of these must be a String or absent; any other type throws ClassCastException.
    this.id = (String) jobj.get(KEY_ID);
    this.title = (String) jobj.get(KEY_TITLE);
    this.description = (String) jobj.get(KEY_DESCRIPTION);

    handleReference(jobj);
    handleExtends(jobj);
  }

  @SuppressWarnings("unchecked")
  private void addProperties(JSONObject jobj) {
    // properties must be a JSONObject whose values are all JSONObjects.
    JSONObject props = (JSONObject) jobj.get(KEY_PROPERTIES);
    if (props == null)
      return;
    Set<String> keys = props.keySet();
    // The allowed-name set holds only this node's own property names, not names declared in
    // extended schemas.
    RuleAdditionalProperties.addRule(keys, this, jobj);
    for (String key : keys) {
      JSONObject value = (JSONObject) props.get(key);

      RuleOptional.addRule(key, this, value);
      RuleRequires.addRule(key, this, value);

      // createSchema also registers the child under its own id, if it has one.
      IJsonSchema child = getJsonSchema().createSchema(value);
      getProperties().put(key, child);
    }
  }

  private void handleReference(JSONObject jobj) {
    // Because the check uses containsKey, "$ref": null still marks the node as a reference, with a
    // null refId.
    if (!jobj.containsKey(KEY_REF))
      return;
    isReference = true;
    refId = (String) jobj.get(KEY_REF);
  }

  @SuppressWarnings("unchecked")
  private void handleExtends(JSONObject jobj) {
    if (!jobj.containsKey(KEY_EXTENDS))
      return;
    // extends must be an object whose $ref is one id or an array of ids. loadSchema loads,
    // meta-validates and caches each one; any other $ref shape adds nothing.
    JSONObject objExtends = (JSONObject) jobj.get(KEY_EXTENDS);
    Object idExtends = objExtends.get(KEY_REF);
    if (idExtends instanceof String) {
      String refId = (String) idExtends;
      IJsonSchema schema = getJsonSchema().loadSchema(refId);
      extended.add(schema);
    }
    else if (idExtends instanceof JSONArray) {
      JSONArray arr = (JSONArray) idExtends;
      for (Object item : arr) {
        String refId = (String) item;
        IJsonSchema schema = getJsonSchema().loadSchema(refId);
        extended.add(schema);
      }
    }
  }

  protected JsonSchema getJsonSchema() {
    return jschema;
  }

  public String getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }

  public String getDescription() {
    return description;
  }

  public Collection<IJsonSchema> getExtends() {
    return extended;
  }

  /**
   * A reference is replaced by the schema loaded for refId; JsonSchema caches that schema, so
   * repeated calls return the same node.
   */
  public JsonSchemaImpl deref() {
    if (!isReference)
      return this;
    return (JsonSchemaImpl) getJsonSchema().loadSchema(refId);
  }

  void addRule(ISchemaRule rule) {
    rules.add(rule);
  }

  /**
   * Returns the first rule that rejects obj, or null when all rules pass.
   */
  public ISchemaRule checkRules(Object obj) {
    ISchemaRule toCaller = null;
    for (ISchemaRule rule : rules) {
      if (!rule.isValid(obj)) {
        toCaller = rule;
        break;
      }
    }
    return toCaller;
  }

  /**
   * A null value passes without checks; otherwise validation starts at the empty path.
   */
  public void validate(Object obj) throws SchemaException {
    if (null == obj)
      return;
    validate(new JsonPath(), obj);
  }

  /**
   * Validates obj, then refuses any part of it that the schema does not use, naming the declared
   * properties as the failed rule.
   */
  public void validateUnused(Object obj) throws SchemaException {
    validate(obj);
    Object unused = unused(obj);
    if (unused != null)
      throw new SchemaException(new JsonPath(), new RuleAdditionalProperties(getAllProperties().keySet()), unused);
  }

  public void validate(JsonPath path, Object obj) {
    if (null == obj)
      return;
    // Each extended schema validates the same value at the same path before this node's rules run,
    // so a base failure is reported first.
    for (IJsonSchema base : extended) {
      ((JsonSchemaImpl) base).validate(path, obj);
    }
    ISchemaRule fails = checkRules(obj);
    if (fails != null) {
      throw new SchemaException(path, fails, obj);
    }

    handleObject(path, obj);
    handleArray(path, obj);
  }

  /**
   * Returns the part of obj that no declared property, here or in an extended schema, uses: the
   * undeclared keys of an object with their values and the unused parts of declared values, and
   * for an array each item's unused part by its item schema. Null when nothing is unused.
   */
  public Object unused(Object obj) {
    if (obj instanceof JSONObject) {
      JSONObject jobj = (JSONObject) obj;
      Map<String, IJsonSchema> all = getAllProperties();
      JSONObject toCaller = new JSONObject();
      // An undeclared key contributes its whole value, while a declared key contributes only what
      // its dereferenced schema leaves unused.
      for (String key : jobj.keySet()) {
        JsonSchemaImpl schema = (JsonSchemaImpl) all.get(key);
        Object part = schema == null ? jobj.get(key) : schema.deref().unused(jobj.get(key));
        if (part != null)
          toCaller.put(key, part);
      }
      return toCaller.isEmpty() ? null : toCaller;
    }
    if (obj instanceof JSONArray) {
      JSONArray toCaller = new JSONArray();
      boolean found = false;
      for (Object each : (JSONArray) obj) {
        // toCaller.size() equals the current item's index, because every item appends one entry,
        // null included. For example, [1, {"x": 2}] with an item schema that has no properties
        // yields [null, {"x": 2}].
        JsonSchemaImpl schema = getArraySchema(null, toCaller.size());
        Object part = schema == null ? null : schema.unused(each);
        found = found || part != null;
        toCaller.add(part);
      }
      return found ? toCaller : null;
    }
    // Strings, numbers, booleans and null have no unused parts.
    return null;
  }

  /**
   * This schema's properties over those of the schemas it extends.
   */
  private Map<String, IJsonSchema> getAllProperties() {
    Map<String, IJsonSchema> all = new HashMap<String, IJsonSchema>();
    // Bases are merged in extends order, and this node's own properties then overwrite any entry
    // of the same name.
    for (IJsonSchema base : getExtends()) {
      all.putAll(((JsonSchemaImpl) base).getAllProperties());
    }
    all.putAll(getProperties());
    return all;
  }

  private JsonSchemaImpl getArraySchema(JsonPath path, int index) {
    if (arraySchema.isEmpty())
      return null;
    JsonSchemaImpl schema = null;
    // With a single item schema every index uses it. With several, an index past the last one gets
    // null; for example, two tuple schemas and index 2.
    if (arraySchema.size() == 1) {
      schema = (JsonSchemaImpl) arraySchema.get(0);
    }
    if (index < arraySchema.size()) {
      schema = (JsonSchemaImpl) arraySchema.get(index);
    }
    if (schema == null)
      return null;
    // Item schemas that are references are resolved before use.
    return schema.deref();
  }

  @SuppressWarnings("unchecked")
  private void handleArray(JsonPath path, Object obj) {
    if (!(obj instanceof JSONArray))
      return;
    JSONArray jarr = (JSONArray) obj;
    int index = 0;
    // Stops at the first item without a schema, so a three-item array checked against a two-schema
    // tuple validates only items 0 and 1 here.
    for (Object each : jarr) {
      JsonPath childPath = path.push(index);
      JsonSchemaImpl schema = getArraySchema(path, index);
      if (schema == null)
        break;
      schema.validate(childPath, each);
      index++;
    }
  }

  private void handleObject(JsonPath path, Object obj) throws SchemaException {
    if (!(obj instanceof JSONObject))
      return;
    JSONObject jobj = (JSONObject) obj;

    // Walks the declared properties, not the object's keys; a missing property yields null, which
    // validate lets through.
    Set<String> keys = getProperties().keySet();
    for (String key : keys) {
      JsonPath childPath = path.push(key);
      Object value = jobj.get(key);
      JsonSchemaImpl schema = (JsonSchemaImpl) getProperties().get(key);
      schema = schema.deref();
      // For object values a selector may swap in another schema, chosen by the declared schema's
      // id. The selector receives the nested object itself.
      if (value instanceof JSONObject) {
        JsonSchemaImpl alt = (JsonSchemaImpl) getJsonSchema().loadSchema(schema.getId(), childPath, (JSONObject) value);
        // A null from the selectors keeps the dereferenced declared schema.
        if (alt != null) {
          schema = alt;
        }
      }

      schema.validate(childPath, value);
    }
  }

  private Map<String, IJsonSchema> getProperties() {
    if (null == properties) {
      properties = new HashMap<String, IJsonSchema>();
    }
    return properties;
  }

  /**
   * Writes one rule per line; a node without rules gives an empty string.
   */
  public String toString() {
    StringBuffer toCaller = new StringBuffer();
    for (ISchemaRule rule : rules) {
      toCaller.append(rule.toString());
      toCaller.append('\n');
    }
    return toCaller.toString();
  }

}
