/*
 * Checks each kind of validation rule on small schemas built straight from JSON text. Property
 * presence, requires and additionalProperties are covered first, then type rules with union types.
 * After those come string length and pattern, numeric bounds and enum, and finally array items,
 * tuples and item counts.
 */
package com.ibm.json.schema.rule;

import static com.ibm.json.schema.JsonSchemaTest.failure;
import static com.ibm.json.schema.JsonSchemaTest.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.json.schema.IJsonSchema;
import com.ibm.json.schema.JsonSchema;

import java.io.IOException;

import org.junit.Test;

public class RulesTest {

  private static IJsonSchema schema(String text) throws IOException {
    // No loader is given, so each schema must be self-contained.
    return new JsonSchema(null).createSchema(json(text));
  }

  @Test
  public void objectRules() throws IOException {
    IJsonSchema s = schema("{'properties': {'a': {}, 'b': {'optional': true, 'requires': 'c'},"
        + "'c': {'optional': true}}, 'additionalProperties': false}");
    // A property present with a null value still counts as present for required.
    assertNull(failure(s, "{'a': null}"));
    assertNull(failure(s, "{'a': 1, 'b': 2, 'c': 3}"));
    assertEquals("Failed required a at null with value {}", failure(s, "{}"));
    // b is present, so its requires rule demands c as well.
    assertEquals("Failed requires c at null with value {\"a\":1,\"b\":2}", failure(s, "{'a': 1, 'b': 2}"));
    assertTrue(failure(s, "{'a': 1, 'd': 2}").startsWith("Failed additionalProperties "));
    // An additionalProperties schema, unlike false, lets extra properties through and checks them
    // against it.
    assertNull(failure(schema("{'properties': {'a': {}}, 'additionalProperties': {}}"), "{'a': 1, 'd': 2}"));
  }

  @Test
  public void typeRules() throws IOException {
    IJsonSchema integer = schema("{'type': 'integer'}");
    assertNull(failure(integer, "3"));
    // "3.0" parses as a Double, which the integer type refuses even though its value is whole.
    assertEquals("Failed RuleType Integer  at null with value 3.0", failure(integer, "3.0"));
    IJsonSchema union = schema("{'type': ['number', 'boolean']}");
    assertNull(failure(union, "2.5"));
    assertNull(failure(union, "true"));
    assertEquals("Failed RuleType Number Boolean  at null with value x", failure(union, "'x'"));
    // An object given as type stands for the Object type.
    assertEquals("Failed RuleType Object  at null with value []", failure(schema("{'type': {}}"), "[]"));
    // A null value passes a string type rule.
    assertNull(failure(schema("{'type': 'string'}"), "null"));
    IJsonSchema any = schema("{'properties': {'p': {'type': 'any'}}, 'type': 'any'}");
    assertNull(failure(any, "{'p': 'x'}"));
    assertNull(failure(any, "{'p': [1, {'q': true}]}"));
    assertTrue(new RuleType(JsonSchema.Type.Null).isValid(null));
  }

  @Test
  public void scalarRules() throws IOException {
    IJsonSchema str = schema("{'minLength': 2, 'maxLength': 3, 'pattern': '[a-z]+'}");
    assertNull(failure(str, "'ab'"));
    assertEquals("Failed minLength 2 at null with value a", failure(str, "'a'"));
    assertEquals("Failed maxLength 3 at null with value abcd", failure(str, "'abcd'"));
    assertEquals("Failed pattern [a-z]+ at null with value 1B", failure(str, "'1B'"));
    // "aB" passes while "1B" fails, so the pattern only has to match somewhere in the string, not
    // the whole of it.
    assertNull(failure(str, "'aB'"));
    IJsonSchema num = schema("{'minimum': 1, 'maximum': 2.5}");
    assertNull(failure(num, "1"));
    assertNull(failure(num, "2.5"));
    // Both bounds are inclusive: 1 and 2.5 pass, while 0.5 and 3 fail.
    assertEquals("Failed minimum 1 at null with value 0.5", failure(num, "0.5"));
    assertEquals("Failed maximum 2.5 at null with value 3", failure(num, "3"));
    IJsonSchema en = schema("{'enum': [1, 'a']}");
    assertNull(failure(en, "'a'"));
    assertNull(failure(en, "1"));
    // 1 parses as a Long and matches the enum entry, while 1.0 parses as a Double and does not.
    assertNotNull(failure(en, "1.0"));
  }

  @Test
  public void arrayRules() throws IOException {
    IJsonSchema each = schema("{'items': {'type': 'string'}, 'minItems': 1, 'maxItems': 2}");
    assertNull(failure(each, "['a', 'b']"));
    assertEquals("Failed RuleType String  at [1] with value 2", failure(each, "['a', 2]"));
    assertEquals("Failed minItems 1 at null with value []", failure(each, "[]"));
    assertEquals("Failed maxItems 2 at null with value [\"a\",\"b\",\"c\"]", failure(each, "['a', 'b', 'c']"));
    IJsonSchema tuple = schema("{'items': [{'type': 'string'}, {'type': 'integer'}]}");
    // With tuple items and no additionalProperties, extra elements such as true are not checked.
    assertNull(failure(tuple, "['a', 1, true]"));
    assertEquals("Failed RuleType Integer  at [1] with value b", failure(tuple, "['a', 'b']"));
    IJsonSchema exact = schema("{'items': [{'type': 'string'}], 'additionalProperties': false}");
    // additionalProperties false on a tuple caps the length at the number of item schemas, here 1.
    assertEquals("Failed additionalProperties  length 1 at null with value [\"a\",\"b\"]",
        failure(exact, "['a', 'b']"));
    assertNull(failure(schema("{'items': [{}, {}], 'additionalProperties': {}}"), "['a', 'b', 3]"));
    // A type list with a single entry means an array whose elements have that type, so a bare
    // string fails as not an Array, unlike the two-entry union above.
    IJsonSchema strings = schema("{'type': ['string']}");
    assertNull(failure(strings, "['a']"));
    assertEquals("Failed RuleType String  at [0] with value 1", failure(strings, "[1]"));
    assertEquals("Failed RuleType Array  at null with value a", failure(strings, "'a'"));
  }

}
