/*
 * Converts a map of section name to lines into a plain text file in the app's private storage and
 * back again. Each section is written as a header line, the #CAT# marker followed by its name,
 * then one line per entry. Loading splits the text on that marker and then on newlines to rebuild
 * the map. Saving rewrites #CAT# inside names and lines to lowercase and drops newlines, so the
 * text splits the same way again. Both directions report I/O failure through their return value
 * instead of throwing.
 */
package com.sytavan.kempf.io;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Set;

public class FileService {

  private static final String TAG = FileService.class.getSimpleName();

  /**
   * Load a simple map from file
   * 
   * @param context
   * @param filename
   * @return the HashMap Object that was read in, null if the file is empty or cannot be read
   */
  public static HashMap<String, String[]> loadFromFile(final Context context, final String filename) {

    String stringFromFile;
    HashMap<String, String[]> fileDictionary = null;

    try {
      stringFromFile = FileService.readStringFromFile(context, filename);

      Log.v(TAG, "loaded String from file:\n" + stringFromFile);

      // An empty file gives null, the same as a missing one.
      if (stringFromFile.length() > 0) {
        fileDictionary = new HashMap<String, String[]>();

        String eol = "\n";
        String cat = "#CAT#";

        // Text before the first marker becomes the first element, which the flag below skips. For
        // example, "#CAT#A\nx\n#CAT#B\n" splits into "", "A\nx\n" and "B\n".
        String[] categories = stringFromFile.split(cat);

        boolean skipFirstMatch = false;
        for (String catStart : categories) {
          if (skipFirstMatch) {
            int startIndex = catStart.indexOf(eol);
            // The name runs up to the first newline, so for "A\nx\n" the name is A.
            String categoryName = catStart.substring(0, startIndex);

            // For "A\nx\n" the rest is "x\n", which splits to [x]. For a header-only chunk "B\n"
            // the newline is the last character, so the rest stays "\n", which splits to an empty
            // array rather than the single empty line that "" would give.
            String[] lines = catStart.substring(startIndex + 1 < catStart.length() ? startIndex + 1 : startIndex).split(eol);

            int unique = 0;
            String potentialName = categoryName;

            // Repeated names get a numeric suffix, tried from 0 upward: a second A becomes A0 and
            // a third becomes A1.
            while (fileDictionary.containsKey(potentialName)) {
              potentialName = categoryName + unique;
              unique++;
            }

            fileDictionary.put(potentialName, lines);
          }
          else {
            skipFirstMatch = true;
          }
        }
      }
    }
    catch (FileNotFoundException e) {
      fileDictionary = null;
    }
    catch (IOException e) {
      fileDictionary = null;
    }

    return fileDictionary;
  }

  /**
   * save a simple map to file
   * 
   * @param context
   * @param theDictionary
   * @param fileName
   * @return true on success, false if not
   */
  public static boolean saveDictionary(final Context context, final HashMap<String, String[]> theDictionary, final String fileName) {

    boolean saved = false;

    // Construct a string with all the contents

    StringBuilder saveString = new StringBuilder();

    Set<String> allCategories = theDictionary.keySet();

    for (String category : allCategories) {
      // A name that contained #CAT# or a newline comes back changed on load, so it no longer
      // matches the key it was saved under.
      saveString.append("#CAT#").append(category.replaceAll("#CAT#", "#cat#").replaceAll("\n", "")).append("\n");

      String[] resultLines = theDictionary.get(category);
      if (resultLines != null) {
        for (String aLine : resultLines) {
          // Null lines are skipped, so such a section reloads shorter and later indexes shift.
          if (aLine != null) {
            // replaceAll takes a regular expression; #CAT# holds no special characters, so it
            // matches literally.
            aLine = aLine.replaceAll("#CAT#", "#cat#");
            aLine = aLine.replaceAll("\n", "");
            saveString.append(aLine).append("\n");
          }
        }
      }
    }

    // write the string to file
    try {
      FileService.writeStringToFile(context, fileName, saveString);
      Log.v(TAG, "\n\nSaved NSDictionary to file: " + fileName + "\n\n" + "Contents:\n" + saveString);
      saved = true;
    }
    catch (FileNotFoundException e) {
      Log.v(TAG, "Error while saving " + fileName + " " + e.getLocalizedMessage());
    }
    catch (IOException e) {
      Log.v(TAG, "Error while saving " + fileName + " " + e.getLocalizedMessage());
    }

    return saved;
  }

  private static void writeStringToFile(final Context context, final String fileName, final StringBuilder saveString)
      throws FileNotFoundException,
      IOException {

    FileOutputStream fos = null;

    // MODE_PRIVATE replaces any existing file of this name and keeps it private to the app.
    fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);

    try {
      // getBytes uses the platform default charset, the same one the InputStreamReader uses when
      // reading back.
      fos.write(saveString.toString().getBytes());
    }
    finally {
      // Closed in finally so the stream is released even if write throws; the exception still
      // reaches saveDictionary.
      fos.close();
    }
  }

  private static String readStringFromFile(final Context context, final String fileName) throws FileNotFoundException,
      IOException {

    // Open an input stream
    FileInputStream fis = context.openFileInput(fileName);
    DataInputStream dis = new DataInputStream(fis);

    // Read in all the data
    StringBuilder stringFromURL = new StringBuilder();

    BufferedReader br = new BufferedReader(new InputStreamReader(dis));
    String line;
    
    try {
      // readLine strips line endings and each line gets "\n" back, so non-empty output always ends
      // in a newline.
      while ((line = br.readLine()) != null) {
        stringFromURL.append(line);
        stringFromURL.append("\n");
      }
    }
    finally {
      br.close();
    }

    return stringFromURL.toString();
  }
}
