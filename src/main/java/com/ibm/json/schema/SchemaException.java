/*
 * Runtime exception for a value that fails a rule, recording the path, the failed rule and the
 * value; the cause-only constructors leave those three null.
 */
package com.ibm.json.schema;

public class SchemaException extends RuntimeException {
  
  private JsonPath path;
  private ISchemaRule failedRule;
  private Object failedObject;
  private static final long serialVersionUID = 7370516271909114065L;
  
  public SchemaException(JsonPath path, ISchemaRule rule, Object failed) {
    this.path = path;
    this.failedRule = rule;
    this.failedObject = failed;
  }
  
  public SchemaException(Throwable t) {
    super(t);
  }
  
  public SchemaException(String msg, Throwable t) {
    super(msg, t);
  }
  
  public ISchemaRule getSchemaRule() {
    return failedRule;
  }
  
  public String toString() {
    // exceptions built from a cause carry no rule or path
    if (failedRule == null)
      return super.toString();
    // An empty path prints as "null" here, because JsonPath.toString returns null for it.
    return "Failed " + failedRule.toString() + " at " + path + " with value " + failedObject;
  }

}
