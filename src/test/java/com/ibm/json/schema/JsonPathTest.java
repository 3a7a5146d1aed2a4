/*
 * Checks JsonPath. push adds a name or an index step, and toString joins steps with dots and puts
 * indexes in brackets. pop drops the last step, add appends another path, and get walks a parsed
 * document to the value at the path.
 */
package com.ibm.json.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.IOException;

import org.junit.Test;

public class JsonPathTest {

  @Test
  public void buildsPrintsAndWalksPaths() throws IOException {
    JsonPath root = new JsonPath();
    JsonPath a = root.push("a");
    JsonPath a2 = a.push(2);
    // An empty path prints as null, not as an empty string.
    assertNull(root.toString());
    assertEquals("a", a.toString());
    assertEquals("a.[2].b", a2.add(new JsonPath().push("b")).toString());
    assertEquals("a", a2.pop().toString());
    Object doc = JsonSchemaTest.json("{'a': [1, 2, {'b': 'x'}]}");
    assertEquals("x", a2.push("b").get(String.class, doc));
    assertEquals(Long.valueOf(2), a.push(1).get(Long.class, doc));
  }

}
