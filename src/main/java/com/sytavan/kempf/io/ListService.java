/*
 * Holds an ordered list of strings that serializes to a single tab-separated line and parses back
 * from one. The typed add methods store values as text, with booleans as 1 or 0. The matching
 * decode methods read them back by position, giving null, false or 0 when the index is out of
 * range or the text does not parse. Negative indexes count from the end for both adding and
 * reading, but the two shift them differently. Values are not escaped, so a tab inside a stored
 * string becomes two entries on the next parse.
 */
package com.sytavan.kempf.io;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * ListService Stores strings in a long list. The object needs to know the type of data it will contain.
 * 
 *
 */

public class ListService {

  /**
   * Passed as the index to an add method, it appends, since size + -1 + 1 equals size.
   */
  public static final int END = -1;
  private static Pattern seperator = Pattern.compile("\t");
  private ArrayList<String> list;

  public ListService() {
    this.list = new ArrayList<String>();
  }

  public static ListService decodeList(final String aListString) {
    ListService newList = new ListService();
    newList.parseString(aListString);
    return newList;
  }

  public void parseString(final String aString) {
    this.list.clear();
    // A limit of -1 keeps trailing empty fields, so "a\t\t" parses to a, "" and "". An empty
    // string parses to one empty entry.
    String[] split = seperator.split(aString, -1);
    for (String s : split) {
      this.list.add(s);
    }
  }

  public String makeList() {
    StringBuilder tempStr = new StringBuilder();

    // Starts true so that no tab precedes the first entry: [a, b] gives "a\tb". An empty list
    // gives "", which parses back as one empty entry, not an empty list.
    boolean insertedSeparator = true;
    for (String s : this.list) {
      if (!insertedSeparator) {
        tempStr.append("\t");
      }
      tempStr.append(s);
      insertedSeparator = false;
    }

    return tempStr.toString();
  }

  public int length() {
    return this.list.size();
  }

  public String decodeString(int objectAtIndex) {

    // Negative indexes count from the end: -1 is the last value. Indexes past either end return
    // null.
    if (objectAtIndex < 0) {
      // For example, -1 on a list of 3 becomes 2, the last value; -4 becomes -1 and gives null.
      objectAtIndex = this.list.size() + objectAtIndex;
    }

    String tempStr = null;
    if (objectAtIndex >= 0 && (this.list.size() - 1) >= objectAtIndex) {
      tempStr = this.list.get(objectAtIndex);
    }
    return tempStr;
  }

  public boolean decodeBool(final int index) {
    String tempStr = decodeString(index);
    // Only exactly "1" is true; anything else, including a missing entry, is false.
    return tempStr != null && tempStr.equals("1");
  }

  public int decodeInt(final int index) {
    int tempInt = 0;
    String tempStr = decodeString(index);

    if (tempStr != null) {
      try {
        // Missing or unparsable text yields 0, the same as a stored 0.
        tempInt = Integer.parseInt(tempStr);
      }
      catch (ClassCastException | NumberFormatException e) {
      }
    }

    return tempInt;
  }

  public float decodeFloat(final int index) {
    float tempFloat = 0;
    String tempStr = decodeString(index);
    if (tempStr != null) {
      try {
        tempFloat = Float.parseFloat(tempStr);
      }
      catch (ClassCastException | NumberFormatException e) {
      }
    }

    return tempFloat;
  }

  public double decodeDouble(final int index) {
    double tempDouble = 0;
    String tempStr = decodeString(index);
    if (tempStr != null) {
      try {
        tempDouble = Double.parseDouble(tempStr);
      }
      catch (ClassCastException | NumberFormatException e) {
      }
    }
    return tempDouble;
  }

  public long decodeLong(final int index) {
    long tempLong = 0;
    String tempStr = decodeString(index);
    if (tempStr != null) {
      try {
        tempLong = Long.parseLong(tempStr);
      }
      catch (ClassCastException | NumberFormatException e) {
      }
    }
    return tempLong;
  }

  public void addString(final String aString, final int index) {
    String tempStr = aString;

    // Null is stored as an empty string and decodes back as "" rather than null.
    if (tempStr == null) {
      tempStr = "";
    }

    // Any index at or past the size appends, so 10 on two entries stores at 2.
    if (index >= this.list.size()) {
      this.list.add(tempStr);
    }
    else {
      int realIndex = index;
      if (index < 0) {
        // Counts from the end with an extra +1, so -1 appends and -2 inserts before the last
        // entry: on [a, b], -2 gives [a, x, b]. The index must not be below -(size + 1).
        realIndex = this.list.size() + index + 1;
      }
      this.list.add(realIndex, tempStr);
    }
  }

  public void addBool(final boolean yesNo, final int index) {
    if (yesNo) {
      addString("1", index);
    }
    else {
      addString("0", index);
    }
  }

  public void addInt(final int anInteger, final int index) {
    addString("" + anInteger, index);
  }

  public void addFloat(final float aFloat, final int index) {
    // Stored in Java's own text form, such as 1.5 or 1.0E10, which decodeFloat parses back.
    addString("" + aFloat, index);
  }

  public void addDouble(final double aDouble, final int index) {
    addString("" + aDouble, index);
  }

  public void addLong(final long aLong, final int index) {
    addString("" + aLong, index);
  }
}
