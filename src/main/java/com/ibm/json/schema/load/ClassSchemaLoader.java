/*
 * Reads id plus ".json" as a class resource, which Class.getResourceAsStream resolves relative to
 * the given class's package, and parses it. Read errors become IllegalArgumentException naming the
 * resource; the stream is closed by try-with-resources.
 */
package com.ibm.json.schema.load;

import com.ibm.json.java.JSONObject;
import com.ibm.json.schema.ISchemaLoader;

import java.io.IOException;
import java.io.InputStream;

public class ClassSchemaLoader implements ISchemaLoader{

  private static final String EXTENSION = ".json";
  private Class clazz;
  
  public ClassSchemaLoader(Class clazz) {
    this.clazz = clazz;
  }
  
  public JSONObject load(String id) {
    String toLoad = id + EXTENSION;
    try (InputStream is = clazz.getResourceAsStream(toLoad)) {
      return JSONObject.parse(is);
    }
    catch (IOException e) {
      throw new IllegalArgumentException(toLoad, e);
    }
  }

  
}
