/*
 * Owns a set of compiled schemas. It fetches schema JSON through an ISchemaLoader, checks it
 * against a meta-schema, compiles it into JsonSchemaImpl nodes and caches them by id. Nodes call
 * back into this same instance to resolve $ref and extends and to ask the selectors for
 * substitutes for nested objects, so all nodes built from one instance share its cache and
 * selectors. The meta-schema is held statically, built once from the class resource json_schema,
 * and shared by all instances.
 */
package com.ibm.json.schema;

import com.ibm.json.java.JSONObject;
import com.ibm.json.schema.load.ClassSchemaLoader;
import com.ibm.json.schema.rule.JsonSchemaImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsonSchema {
  
  public enum Type {
    Object,
    Array,
    String,
    Boolean,
    Number,
    Integer,
    Any,
    Null,
  }
  
  /**
   * Built lazily by getSchemaValidator and shared across instances.
   */
  private static IJsonSchema schemaValidator = null;
  
  private ISchemaLoader loader;
  /**
   * Holds each schema under the id it was requested by and also under its own id, as set by
   * createSchema; a later schema with the same id replaces the earlier one.
   */
  private Map<String, IJsonSchema> allSchemasById = new HashMap<String, IJsonSchema>();
  private List<ISchemaSelector> selectors = new ArrayList<ISchemaSelector>();

  public JsonSchema(ISchemaLoader loader) {
    this.loader = loader;
  }
  
  public JsonSchema(ISchemaLoader loader, List<ISchemaSelector> sels) {
    this(loader);
    selectors.addAll(sels);
  }
  
  private JsonSchema() {}
  
  /**
   * Asks the selectors in list order and loads the first id one returns. Returns null when there
   * are no selectors or all of them return null.
   */
  public IJsonSchema loadSchema(String refId, JsonPath path, JSONObject jobj) {
    String toUse = null;
    for (ISchemaSelector sel : selectors) {
       toUse = sel.getSchemaId(refId, path, jobj);
       if (toUse != null)
         break;
    }
    if (toUse != null)
      return loadSchema(toUse);
    return null;
  }
  
  public IJsonSchema loadSchema(String refId) {
    return loadSchema(refId, true);
  }
  
  /**
   * The cache is checked before loading, so a repeated refId is neither reloaded nor revalidated.
   */
  private IJsonSchema loadSchema(String refId, boolean validate) {
    if (allSchemasById.containsKey(refId))
      return allSchemasById.get(refId);
    JSONObject jobj = loader.load(refId);
    if (validate)
      getSchemaValidator().validate(jobj);
    IJsonSchema toCaller = createSchema(jobj);
    allSchemasById.put(refId, toCaller);
    return toCaller;
  }
  
  public IJsonSchema createSchema(JSONObject jobj) {
    IJsonSchema toCaller = new JsonSchemaImpl(this, jobj);
    if (toCaller.getId() != null)
      allSchemasById.put(toCaller.getId(), toCaller);
    return toCaller;
  }
  
  private static IJsonSchema getSchemaValidator() {
    if (schemaValidator == null) {
      List<ISchemaSelector> sels = new ArrayList<ISchemaSelector>();
      sels.add(new SchemaSchemaSelector());
      ClassSchemaLoader loader = new ClassSchemaLoader(JsonSchema.class);
      JsonSchema js = new JsonSchema(loader, sels);
      // Loaded without validation, because validating would call back into getSchemaValidator
      // while the field is still null and recurse without end.
      schemaValidator = js.loadSchema("json_schema", false);
    }
    return schemaValidator;
  }

  
}
