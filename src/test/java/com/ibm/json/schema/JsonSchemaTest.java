/*
 * Tests how JsonSchema builds schemas from a directory, the classpath, an in-memory array or a
 * single object, and how they then validate JSON. The helpers json, value and failure turn
 * single-quoted text into parsed values and reduce a validation to its error text. That text
 * follows the form "Failed <rule> at <path> with value <value>", with a null path at the root. The
 * later tests cover extends and $ref reuse, selectors and unused parts, as well as the metadata
 * and failed rule a SchemaException carries.
 */
package com.ibm.json.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.json.schema.load.ClassSchemaLoader;
import com.ibm.json.schema.load.DirSchemaLoader;
import com.ibm.json.schema.load.JsonArraySchemaLoader;
import com.ibm.json.schema.rule.JsonSchemaImpl;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;

public class JsonSchemaTest {

  static final File DIR = new File("src/test/resources/com/ibm/json/schema");

  /** Parses JSON written with single quotes. */
  public static JSONObject json(String text) throws IOException {
    // Turning every single quote into a double quote lets tests write JSON without escapes, but a
    // test string can then hold no apostrophe.
    byte[] bytes = text.replace('\'', '"').getBytes(StandardCharsets.UTF_8);
    return JSONObject.parse(new ByteArrayInputStream(bytes));
  }

  /** Any JSON value, parsed the same way. */
  public static Object value(String text) throws IOException {
    // JSONObject.parse yields only objects, so the value is wrapped under key v and read back out;
    // this is how scalars and arrays get parsed, e.g. "3.0" becomes a Double.
    return json("{'v': " + text + "}").get("v");
  }

  /** The failure text of validating the value, or null when it passes. */
  public static String failure(IJsonSchema schema, String text) throws IOException {
    try {
      schema.validate(value(text));
      return null;
    }
    catch (SchemaException e) {
      // Only the message text is kept, so tests compare rule, path and value as one string.
      return e.toString();
    }
  }

  @Test
  public void validatesWithSchemaFromDirectory() throws IOException {
    IJsonSchema person = new JsonSchema(new DirSchemaLoader(DIR)).loadSchema("person");
    assertNull(failure(person, "{'name': 'Ann', 'age': 30, 'address': {'city': 'Oslo'}}"));
    // An empty string value prints as nothing after "with value ".
    assertEquals("Failed minLength 1 at name with value ", failure(person, "{'name': ''}"));
    assertEquals("Failed RuleType String  at address.city with value 5",
        failure(person, "{'name': 'Ann', 'address': {'city': 5}}"));
    // A missing required property is reported at the object that lacks it, here the root, so the
    // path is null.
    assertEquals("Failed required name at null with value {}", failure(person, "{}"));
    try {
      // An id the directory loader cannot find fails with IllegalArgumentException, not
      // SchemaException.
      new JsonSchema(new DirSchemaLoader(DIR)).loadSchema("nobody");
      fail();
    }
    catch (IllegalArgumentException expected) {
    }
  }

  @Test
  public void loadsFromClasspath() throws IOException {
    IJsonSchema person = new JsonSchema(new ClassSchemaLoader(getClass())).loadSchema("person");
    assertEquals("person", person.getId());
    assertTrue(failure(person, "{'name': 7}").startsWith("Failed RuleType String"));
  }

  @Test
  public void loadsFromArray() throws IOException {
    // Each element of the array is one definition, found by its own id field.
    JSONArray arr = (JSONArray) value("[{'id': 'a', 'type': 'string'}, {'id': 'b', 'type': 'boolean'}]");
    JsonSchema js = new JsonSchema(new JsonArraySchemaLoader(arr));
    assertNull(failure(js.loadSchema("a"), "'x'"));
    assertEquals("Failed RuleType Boolean  at null with value x", failure(js.loadSchema("b"), "'x'"));
  }

  @Test
  public void refusesMalformedDefinitions() throws IOException {
    // Keyword values of the wrong type, at the top, through extends, in a tuple item or in a
    // nested items schema, and a non-string $ref, must all fail when loading, not later when
    // validating.
    JSONArray defs = (JSONArray) value("[{'id': 'bad', 'minLength': 'five'},"
        + "{'id': 'extendsBad', 'extends': {'$ref': 'bad'}}, {'id': 'refNumber', 'extends': {'$ref': 5}},"
        + "{'id': 'tuple', 'items': [{'maxItems': 'two'}]}, {'id': 'nested', 'items': {'pattern': 1}}]");
    JsonSchema fromArray = new JsonSchema(new JsonArraySchemaLoader(defs));
    for (String id : new String[] {"bad", "extendsBad", "refNumber", "tuple", "nested"}) {
      // "bad" is read from the test directory; the other ids come from the array.
      JsonSchema js = id.equals("bad") ? new JsonSchema(new DirSchemaLoader(DIR)) : fromArray;
      try {
        js.loadSchema(id);
        fail(id);
      }
      catch (SchemaException expected) {
      }
    }
  }

  @Test
  public void registersNestedIdsForRef() throws IOException {
    // With no loader, $ref can only reach ids declared inside the same definition, so the nested
    // id place must be registered while home is built.
    IJsonSchema schema = new JsonSchema(null).createSchema(json(
        "{'properties': {'home': {'id': 'place', 'properties': {'zip': {'type': 'integer'}}},"
        + "'work': {'$ref': 'place'}}}"));
    assertNull(failure(schema, "{'home': {'zip': 1}, 'work': {'zip': 2}}"));
    assertEquals("Failed RuleType Integer  at work.zip with value x",
        failure(schema, "{'home': {'zip': 1}, 'work': {'zip': 'x'}}"));
  }

  @Test
  public void extendsAndRefReuseSchemas() throws IOException {
    JsonSchema js = new JsonSchema(new DirSchemaLoader(DIR));
    IJsonSchema employee = js.loadSchema("employee");
    assertNull(failure(employee, "{'name': 'Ann', 'company': 'Acme'}"));
    assertEquals("Failed required name at null with value {\"company\":\"Acme\"}",
        failure(employee, "{'company': 'Acme'}"));
    // An array under $ref extends every named schema. The value passes person, so the reported
    // failure is the city that address requires.
    IJsonSchema both = js.createSchema(json("{'extends': {'$ref': ['person', 'address']}}"));
    assertEquals("Failed required city at null with value {\"name\":\"Ann\"}", failure(both, "{'name': 'Ann'}"));
  }

  @Test
  public void selectorPicksSchemaByNestedObject() throws IOException {
    JSONArray defs = (JSONArray) value("[{'id': 'shapes', 'properties': {'main': {'id': 'shape'},"
        + "'other': {'$ref': 'shape'}}}, {'id': 'circle', 'properties': {'r': {'type': 'number'}}}]");
    // For $ref to shape, the selector names the schema from the object's own kind field. Otherwise
    // it returns null, and the referenced schema is used.
    ISchemaSelector byKind = (refId, path, jobj) -> "shape".equals(refId) ? (String) jobj.get("kind") : null;
    IJsonSchema shapes = new JsonSchema(new JsonArraySchemaLoader(defs), List.of(byKind)).loadSchema("shapes");
    // other has no kind, so the selector gives null and plain shape, with no rules of its own,
    // accepts {}.
    assertNull(failure(shapes, "{'main': {'kind': 'circle', 'r': 2}, 'other': {}}"));
    assertEquals("Failed RuleType Number  at other.r with value x",
        failure(shapes, "{'main': {}, 'other': {'kind': 'circle', 'r': 'x'}}"));
  }

  @Test
  public void findsUnusedParts() throws IOException {
    JsonSchemaImpl employee = (JsonSchemaImpl) new JsonSchema(new DirSchemaLoader(DIR)).loadSchema("employee");
    // unused returns null when every part of the value is declared, including properties inherited
    // through extends.
    assertNull(employee.unused(json("{'name': 'Ann', 'company': 'Acme', 'address': {'city': 'Oslo'}}")));
    assertEquals(json("{'extra': 1, 'address': {'zip': 2}}"),
        employee.unused(json("{'name': 'Ann', 'extra': 1, 'address': {'city': 'Oslo', 'zip': 2}}")));
    JsonSchemaImpl items = (JsonSchemaImpl) new JsonSchema(null).createSchema(json("{'items': {'properties': {'a': {}}}}"));
    // For arrays the result has one entry per element, and that entry is null when the element is
    // fully declared.
    assertEquals(value("[null, {'b': 2}]"), items.unused(value("[{'a': 1}, {'a': 1, 'b': 2}]")));
  }

  @Test
  public void validateUnusedRefusesUndeclaredParts() throws IOException {
    JsonSchemaImpl employee = (JsonSchemaImpl) new JsonSchema(new DirSchemaLoader(DIR)).loadSchema("employee");
    employee.validateUnused(json("{'name': 'Ann', 'company': 'Acme'}"));
    try {
      employee.validateUnused(json("{'name': 'Ann', 'company': 'Acme', 'extra': 1, 'address': {'city': 'Oslo', 'zip': 2}}"));
      fail();
    }
    catch (SchemaException e) {
      // The reported value is the map of unused parts, and the failed rule is the object rule that
      // lists the declared properties.
      assertTrue(e.toString().contains(" at null with value {"));
      assertTrue(e.toString().contains("\"address\":{\"zip\":2}") && e.toString().contains("\"extra\":1"));
      assertTrue(e.getSchemaRule().toString().contains("company"));
      assertTrue(e.getSchemaRule().toString().contains("name"));
    }
  }

  @Test
  public void reportsMetadataAndFailedRule() throws IOException {
    JsonSchema js = new JsonSchema(new DirSchemaLoader(DIR));
    JsonSchemaImpl employee = (JsonSchemaImpl) js.loadSchema("employee");
    JsonSchemaImpl person = (JsonSchemaImpl) js.loadSchema("person");
    assertEquals("Person", person.getTitle());
    assertEquals("A named person", person.getDescription());
    // Both loads go through one JsonSchema, so employee's extends points at the very instance
    // returned for person.
    assertSame(person, employee.getExtends().iterator().next());
    // toString lists the schema's rules, one per line.
    assertEquals("RuleType Object \nrequired name\n", person.toString());
    try {
      person.validate(json("{'name': 3}"));
      fail();
    }
    catch (SchemaException e) {
      // The exception carries the innermost rule that failed, here the type rule of name.
      assertEquals("RuleType String ", e.getSchemaRule().toString());
    }
  }

}
