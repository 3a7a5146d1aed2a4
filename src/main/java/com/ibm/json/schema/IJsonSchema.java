package com.ibm.json.schema;

/**
 * A compiled schema, as JsonSchema hands it out.
 */
public interface IJsonSchema {

  public String getId();

  /**
   * Throws SchemaException when obj breaks a rule.
   */
  public void validate(Object obj) throws SchemaException;

}
