/*
 * Holds one character's mappings: a unicode char, an ascii byte sequence, a single binary byte, a
 * description and an optional position among special characters. Constructors without an explicit
 * ascii string derive the ascii bytes and the binary byte by narrowing the char itself, while
 * compareTo lets instances be ordered or searched by character or by description.
 */
package au.gallevik.object;

/**
 * Maps a unicode character to its ascii and binary representations.
 * Also contains a unicode string description of the character specially for access to
 * undocumented character information.
 */
public class HPChar implements Comparable {
  private char unicodeRepresentation;
  private String unicodeDescription = "No Description";
  private byte[] asciiRepresentation;
  private byte binaryRepresentation;
  /**
   * The value -1 marks a character with no special position, so isSpecialChar is false unless a
   * constructor receives a position.
   */
  private int specialCharsPosition = -1;

  public HPChar(char unicode) {
    this.unicodeRepresentation = unicode;
    this.asciiRepresentation = asciiToByte("" + unicode);
    this.binaryRepresentation = (byte)unicode;
  }

  public HPChar(char unicode, String description, int position) {
    this.unicodeRepresentation = unicode;
    this.unicodeDescription = description;
    this.asciiRepresentation = asciiToByte("" + unicode);
    this.binaryRepresentation = (byte)unicode;
    this.specialCharsPosition = position;
  }

  public HPChar(char unicode, String description, String ascii, byte binary) {
    this.unicodeRepresentation = unicode;
    this.unicodeDescription = description;
    this.asciiRepresentation = asciiToByte(ascii);
    this.binaryRepresentation = binary;
  }

  public HPChar(char unicode, String description, String ascii, byte binary, int position) {
    this.unicodeRepresentation = unicode;
    this.unicodeDescription = description;
    this.asciiRepresentation = asciiToByte(ascii);
    this.binaryRepresentation = binary;
    this.specialCharsPosition = position;
  }

  public static byte[] asciiToByte(String toAscii) {
    byte[] inAscii = new byte[toAscii.length()];
    // Each char is narrowed to its low byte, the same way as the binary cast, and an empty string
    // yields an empty array.
    for (int i = 0; i < toAscii.length(); i++) {
      inAscii[i] = (byte)toAscii.charAt(i);
    }
    return inAscii;
  }

  // Accessors
  public char getUnicode() { return unicodeRepresentation; }
  public byte[] getAsciiBytes() { return asciiRepresentation; }
  public byte getBinary() { return binaryRepresentation; }
  public int getPosition() { return specialCharsPosition; }
  public String getDescription() { return unicodeDescription; }

  // Compares by unicode character against a Character or HPChar, and by description against a String
  public int compareTo(Object obj) {
    // Any type other than Character, String or HPChar compares as equal (0), and a null argument
    // throws NullPointerException from getClass.
    if (obj.getClass().getName().endsWith("Character")) {
      return Character.compare(unicodeRepresentation, (Character)obj);
    } else if (obj.getClass().getName().endsWith("String")) {
      return unicodeDescription.compareTo((String)obj);
    } else if (obj.getClass().getName().endsWith("HPChar")) {
      return Character.compare(unicodeRepresentation, ((HPChar)obj).getUnicode());
    }
    return 0;
  }

  public boolean isSpecialChar() {
    return this.specialCharsPosition != -1;
  }
}
