// Stand-in for the JSON object class of an outside library that is not available here: only the
// members this project calls. Parsing is handed on to json-simple.
package com.ibm.json.java;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONValue;
import org.json.simple.parser.ContainerFactory;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * A JSON object as a map. Integers parse as Long and decimals as Double.
 */
public class JSONObject extends HashMap<String, Object> {

  private static final long serialVersionUID = 1L;

  private static final ContainerFactory CONTAINERS = new ContainerFactory() {
    public Map createObjectContainer() {
      return new JSONObject();
    }
    public List creatArrayContainer() {
      return new JSONArray();
    }
  };

  public static JSONObject parse(InputStream is) throws IOException {
    try {
      return (JSONObject) new JSONParser().parse(new InputStreamReader(is, StandardCharsets.UTF_8), CONTAINERS);
    }
    catch (ParseException e) {
      throw new IOException(e.toString(), e);
    }
  }

  public String toString() {
    return JSONValue.toJSONString(this);
  }

}
