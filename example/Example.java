/*
 * Loads the schema with id person from the files under example/schemas and checks two inline JSON
 * texts against it. It prints for each text whether it passes, or the SchemaException that names
 * the broken rule.
 */
import com.ibm.json.java.JSONObject;
import com.ibm.json.schema.IJsonSchema;
import com.ibm.json.schema.JsonSchema;
import com.ibm.json.schema.SchemaException;
import com.ibm.json.schema.load.DirSchemaLoader;

import java.io.ByteArrayInputStream;
import java.io.File;

/** Validates one good and one bad document against example/schemas/person.json. */
public class Example {
  public static void main(String[] args) throws Exception {
    // The directory loader finds definitions by id, so loadSchema takes "person" rather than a
    // file name.
    IJsonSchema person = new JsonSchema(new DirSchemaLoader(new File("example/schemas"))).loadSchema("person");
    for (String doc : new String[] {"{\"name\": \"Ann\", \"age\": 30}", "{\"name\": \"Bob\", \"age\": -1}"}) {
      try {
        person.validate(JSONObject.parse(new ByteArrayInputStream(doc.getBytes("UTF-8"))));
        System.out.println(doc + " is valid");
      }
      catch (SchemaException e) {
        // A failing document only prints its error, so the loop still goes on to the next text.
        System.out.println(doc + " is invalid: " + e);
      }
    }
  }
}
