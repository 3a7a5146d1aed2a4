/*
 * One validation check on a single value; true means the value passes.
 */
package com.ibm.json.schema;

public interface ISchemaRule {

  public boolean isValid(Object obj);
  
}
