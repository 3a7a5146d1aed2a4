/*
 * Reads id plus ".json" from a fixed directory and parses it. Opening and parsing sit in separate
 * try blocks, so a missing file reports "not found" while a read or parse failure reports "not
 * valid". Both throw IllegalArgumentException carrying only a message, and try-with-resources
 * closes the stream after parsing.
 */
package com.ibm.json.schema.load;

import com.ibm.json.java.JSONObject;
import com.ibm.json.schema.ISchemaLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class DirSchemaLoader implements ISchemaLoader{

  private static final String EXTENSION = ".json";
  private File directory;
  
  public DirSchemaLoader(File f) {
    this.directory = f;
  }
  
  public JSONObject load(String id) {
    File toLoad = new File(directory, id + EXTENSION);
    FileInputStream fis = null;
    try {
      fis = new FileInputStream(toLoad);
    }
    catch (FileNotFoundException e) {
      throw new IllegalArgumentException("id: " + id + " not found.");
    }
    try (FileInputStream in = fis) {
      return JSONObject.parse(in);
    }
    catch (IOException e) {
      throw new IllegalArgumentException("id: " + id + " not valid.");
    }
  }

  
}
