/*
 * In-memory map from section name to an array of lines, loaded from and saved to an app-private
 * file through FileService. Reads and edits change only that map; nothing reaches disk until
 * saveToFile is called. getSectionNamed, lineAtIndex and setLine create a missing section as an
 * empty array, while the remove, replace and index lookups expect the section to exist. Adding or
 * removing a line puts a new array in the map, so arrays obtained earlier no longer track the
 * section.
 */
package com.sytavan.kempf.io;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class DataFile {

  private static final String TAG = DataFile.class.getSimpleName();

  private String filename;
  private Context context;

  /**
   * Never null after construction, because both constructors fall back to an empty map.
   */
  private HashMap<String, String[]> contents;

  public DataFile(final Context context, final String filename) {
    super();

    this.filename = filename;
    this.context = context;

    // A missing, unreadable or empty file yields null, which leaves this data file empty.
    this.contents = FileService.loadFromFile(context, filename);

    if (this.contents == null) {
      this.contents = new HashMap<String, String[]>();
    }

  }

  public DataFile(final Context context, final String filename, final HashMap<String, String[]> map) {

    this.filename = filename;
    this.context = context;

    // The given map is kept, not copied, so later edits here also change the caller's map.
    this.contents = map;

    if (this.contents == null) {
      this.contents = new HashMap<String, String[]>();
    }
  }

  public String[] getSectionNames() {

    // Order follows HashMap iteration, not the order in which sections were added or stored in the
    // file.
    String[] valueArray = new String[this.contents.keySet().size()];
    this.contents.keySet().toArray(valueArray);
    return valueArray;
  }

  public int sectionsCount() {
    return this.contents.keySet().size();
  }

  public int countOfLinesInSection(final String sectionName) {

    String[] section = this.contents.get(sectionName);
    if (section != null) {
      // A missing section counts as 0 and is not created, unlike getSectionNamed.
      return this.contents.get(sectionName).length;
    }
    else {
      return 0;
    }
  }

  /**
   * The main workhorse of DataFile. If the requested section does not exist, it will be created.
   * 
   * @param sectionName
   * @return a String array that contains the lines of that section
   */
  public String[] getSectionNamed(final String sectionName) {
    createSectionIfNotExists(sectionName);
    // Returns the stored array itself: writing into it edits the section, but lines added later go
    // into a new array.
    return this.contents.get(sectionName);
  }

  private void createSectionIfNotExists(final String sectionName) {

    if (!this.contents.containsKey(sectionName)) {
      this.contents.put(sectionName, new String[0]);
      Log.v(TAG, "made section " + sectionName);
    }

    // Logs every section name on each call, including calls that only read.
    for (String sectionKey : this.contents.keySet()) {
      Log.v(TAG, "now there: " + sectionKey);
    }
  }

  // Returns null if the index lies past the end of the section
  public String lineAtIndex(final int indexNumber, final String sectionName) {
    String returnString = null;

    createSectionIfNotExists(sectionName);
    String[] section = this.contents.get(sectionName);
    // The index must be 0 or more; an index at or past the end gives null, e.g. index 3 on a
    // three-line section.
    if (section.length > indexNumber) {
      returnString = section[indexNumber];
    }

    return returnString;
  }

  public void setSection(final String[] sectionArray, final String sectionName) {
    // Replaces any existing section of that name, storing the array as given.
    this.contents.put(sectionName, sectionArray);
  }

  public String[] removeSection(final String sectionName) {
    return this.contents.remove(sectionName);
  }

  /**
   * Sets the line at the given index; an index past the end appends a new line.
   * 
   * @param aString
   * @param index
   * @param sectionName
   */
  public void setLine(final String aString, int index, final String sectionName) {
    // Look if the section exists, if not, create it
    createSectionIfNotExists(sectionName);

    String[] section = this.contents.get(sectionName);

    if (index < 0) {
      // Counting begins at the end
      index = section.length + index;
    }

    if (index < section.length) {
      Log.v(TAG, "inserted " + aString + " to " + sectionName);
      section[index] = aString;
    }
    else {
      // We need to add a new string to the end of the array
      Log.v(TAG, "inserted " + aString + " to " + sectionName);
      // Any index at or past the end appends exactly one line, so setLine(x, 10, s) on a two-line
      // section stores x at index 2, not 10.
      String[] newValues = new String[section.length + 1];
      System.arraycopy(section, 0, newValues, 0, section.length);
      newValues[newValues.length - 1] = aString;

      // The grown array replaces the old one in the map, so arrays handed out before no longer see
      // this section.
      this.contents.put(sectionName, newValues);
    }
  }

  public String removeLineAtIndex(final int lineIndex, final String sectionName) {
    String returnString = null;
    String[] section = this.contents.get(sectionName);

    int counter = 0;
    // Sized one shorter, so lineIndex must be a valid index in an existing, non-empty section.
    String[] newValues = new String[section.length - 1];
    for (int i = 0; i < section.length; i++) {
      if (i != lineIndex) {
        newValues[counter++] = section[i];
      }
      else {
        // For example, removing index 1 from [a, b, c] stores [a, c] and returns b.
        returnString = section[i];
      }
    }

    this.contents.put(sectionName, newValues);

    return returnString;
  }

  /**
   * Removes the first line that matches the line given
   * 
   * @param line
   * @param sectionName
   * @return
   */
  public String removeLine(final String line, final String sectionName) {

    String lineFromSection = null;

    String[] values = this.contents.get(sectionName);
    for (int i = 0; i < values.length; i++) {
      // Only the first equal line is removed. The break is needed because the loop still walks the
      // old, longer array, whose indexes no longer match the section after a removal.
      if (values[i].equals(line)) {
        lineFromSection = removeLineAtIndex(i, sectionName);
        break;
      }
    }
    return lineFromSection;
  }

  public void replaceLineAtIndex(final int lineIndex, final String sectionName, final String newLine) {
    String[] section = this.contents.get(sectionName);

    Log.v(TAG, "replace " + newLine + " in " + sectionName);

    // Edits the stored array in place without growing it, so lineIndex must lie inside the
    // section.
    section[lineIndex] = newLine;
  }

  public void replaceLine(final String lineString, final String sectionName, final String newLine) {
    String[] section = this.contents.get(sectionName);

    for (int i = 0; i < section.length; i++) {
      // Unlike removeLine, every equal line is replaced, not only the first.
      if (section[i].equals(lineString)) {
        section[i] = newLine;
        Log.v(TAG, "replace " + newLine + " in " + sectionName);
      }
    }
  }

  /**
   * Removes all items for given SectionKey
   * 
   * @param sectionName
   * @return
   */
  public int deleteItemsForSection(final String sectionName) {
    int count = 0;

    String[] section = this.contents.get(sectionName);
    if (section != null) {
      count = section.length;

      // Removes lines from the last index down, so each removal leaves the remaining lower indexes
      // valid. The count before removal is returned. A missing section stays absent and returns 0;
      // an existing section is left as an empty array.
      for (int i = count - 1; i >= 0; i--) {
        removeLineAtIndex(i, sectionName);
      }
    }
    return count;
  }

  public boolean saveToFile() {

    // Writes the whole map over the file and returns false if writing failed.
    return FileService.saveDictionary(this.context, this.contents, this.filename);
  }

  public int getIndexOfLineInSection(final String lineString, final String sectionName) {

    int index = -1;

    String[] section = this.contents.get(sectionName);

    // The first match wins; the result is -1 when no line equals lineString.
    for (int i = 0, sectionLength = section.length; i < sectionLength; i++) {
      if (section[i].equals(lineString)) {
        index = i;
        break;
      }
    }

    return index;
  }
}
