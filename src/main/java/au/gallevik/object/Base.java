package au.gallevik.object;

/**
 * Top-level class of HP3x objects. Can recognize and decode file headers as well
 * as encode objects for file output...<br>
 * <br>
 * As a top level class of HP3x objects, this class can hold 1 <code>protected</code>
 * integer value. It is:<p>
 *
 * <code>protected int contentsOffset;</code><p>
 *
 * Objects of this type are designed to be subclassed.<br>
 * <br>
 * This class (and all subclasses) offers access to the following fields:<p>
 *  - <code>protected String title</code> (get and set)<p>
 *  - <code>protected String fileType</code> (get only)<p>
 *   - can determine binary or ascii objects<p>
 *  ; <code>protected int calculator</code> (get and set)<p>
 *  ; <code>protected int contentsOffset</code><p>
 *  (Reads from pre-existing files ONLY) byte array offset where the contents of the file start<p>
 *  ; <code>protected String realFileName</code> (get and set)<p>
 *  - <code>protected boolean modified</code> (get and clear)<p>
 *   - see if any changes are made and clear the modified status of the file<p>
 *
 * This class performs the following core functions:<p>
 *   ; <code>public boolean decodeFromFile(byte[] fileContents)</code><p>
 *    - General file information parsing<p>
 *       Includes<p>
 *        - calculator type<p>
 *        - header name (internal)<p>
 *        - file type (upper class)<p>
 *        - binary/ascii name (where applicable)<p>
 *   ; <code>public byte[] encodeForFile()</code><p>
 *    - Generates the correct ascii or binary text header to insert into an HP3x file
 * <br>
 * Also, objects store information about real file names and offsets for more
 * specialized object capabilities
 *
 * @see Aplet
 * @see CoreAplet
 * @see Directory
 * @see Note
 * @see Program
 *
 */
public class Base {

    //-------------------------------------------------------------------
    // Internal variables
    //-------------------------------------------------------------------

    /**
     * The name of this object used inside and outside of the calculator
     */
    protected String title = "";
    /**
     * The type of this object. Uniquely identifies it to the system.
     */
    protected String fileType;
    /**
     * The calculator type - HP38 = 38, HP39 = 39
     */
    protected int calculator;
    /**
     * Stored for all files loaded in... byte offset to the actual
     * data of the object - -1 until a header has been decoded
     */
    protected int contentsOffset = -1;
    /**
     * A temporary variable only used to associate Base objects with files
     * on disk after decoding has taken place.
     */
    protected String realFileName;
    /**
     * A value of whether or not the file has been modified since it was loaded or
     * last saved
     */
    protected boolean modified = false;

    //-------------------------------------------------------------------
    // Constructors
    //-------------------------------------------------------------------
    public Base() {}

    /**
     * Creates a new Base type object by decoding the bytes directly
     * @param fileContents the bytes of information for the file to decode
     * @see Base#decodeFromFile(byte[] fileContents)
     */
    public Base(byte[] fileContents) {
        // The decode result is dropped. For an unrecognised byte 3 the object keeps calculator 0
        // and contentsOffset -1.
        decodeFromFile(fileContents);
    }

    /**
     * Creates a new Base object for a pre-specified calculator type
     * @param calculator the calculator type constant of this object - HP38 = 38 and HP39 = 39
     * @see HPCharSet
     */
    public Base(int calculator) {
        // Any other value is ignored and leaves calculator at 0.
        if (calculator == 38 || calculator == 39) this.calculator = calculator;
    }

    //-------------------------------------------------------------------
    // Public instance methods
    //-------------------------------------------------------------------

    /**
     * Returns the name of this object used for display while in the calculator.
     * @return the title of this object
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * Sets the title of this object used for display while in the calculator. This
     * change will be reflected the next time the object is saved to file.
     * @param newTitle the value to place in the title field - ascii, binary, or unicode
     * @return a boolean representing the success or failure of assigning a title
     */
    public boolean setTitle(String newTitle) {
        // A rejected title leaves both the title and the modified flag unchanged.
        if (HPCharSet.isStringValid(newTitle)) {
            this.title = newTitle;
            modified = true;
            return true;
        } return false;
    }

    /**
     * Returns the file type of this object. This is a four-value
     * specification. Examples: <code>AscA</code>, <code>BinB</code>, <code>AscD</code>
     *
     * @return a String representing the type of this object
     */
    public String getFileType() {
        return this.fileType;
    }

    /**
     * Checks this object to see if it is ASCII encoded or not
     * @return true if the file format is an ASCII format and false otherwise
     */
    public boolean isAscii() {
        // Only the first three characters are checked. fileType must already be set by a subclass
        // or by decodeFromFile, otherwise substring throws.
        return fileType.substring(0, "Asc".length()).equals("Asc");
    }

    /**
     * Checks this object to see if it is binary encoded or not
     * @return true if the file format is a binary format and false otherwise
     */
    public boolean isBinary() {
        return fileType.substring(0, "Bin".length()).equals("Bin");
    }

    public int getCalculator() {
        return this.calculator;
    }

    /**
     * This method sets the calculator selected for this object. This is an immediate
     * change.
     * @param newCalculator a value representing the calculator - 38 or 39
     * @throws IllegalArgumentException if the calculator is neither 38 nor 39
     */
    public void setCalculator(int newCalculator) throws BadConversionException, IllegalArgumentException {
        // The check runs before assignment, so a rejected value keeps the previous calculator.
        if (newCalculator != 38 && newCalculator != 39)
            throw new IllegalArgumentException("No such calculator supported.");
        else this.calculator = newCalculator;
    }

    /**
     * Returns a value representing whether or not the object has been modified since it was
     * last called with {@link #clearModified} or created.
     * @return a boolean value of whether this object is modified or not
     */
    public boolean getModified() {
        return this.modified;
    }

    /**
     * Clears the modified field
     */
    public void clearModified() {
        this.modified = false;
    }

    public String getRealFileName() {
        return realFileName;
    }

    public void setRealFileName(String newRealFileName) {
        this.realFileName = newRealFileName;
    }

    //-------------------------------------------------------------------
    // File IO methods
    //-------------------------------------------------------------------

    /**
     * Creates a byte array that represents the top of a HP3x file based on the current
     * title, fileType, and calculator of this object (total encode)<p>
     * <br>
     * HPCalc Headers follow this general format:
     * Prefix - HP3 - Calc# - (A)scii,(B)inary - General Type(A,B,C,D)<p>
     *<p>
     * Examples:<p>
     *    HP38Asc? - The "? represents the real file type ABCD stored in the 8th byte of header<p>
     *    HP39Bin<p>
     * <p>
     * After this, Ascii documents contain a space, and except for AscA, the title length,
     * a space and the title<p>
     *       See {@link HPCharSet#unicodeToAscii(String unicodeStr)} <p>
     * <p>
     * For Binary documents, the 8th byte contains the file type and the 9th byte is the length
     * followed immediately by a binary sequence identifying the title of the document
     * @return an byte array with values in the order the application would expect
     */
    public byte[] encodeForFile() {
        // With a four-character fileType this is always eight characters, e.g. "HP38BinB". Any
        // calculator other than 38 writes '9'.
        String header = "HP3" + (calculator == 38 ? "8" : "9") + fileType;
        byte[] rawHeader;

        if (isAscii()) {

            // if this is a Aplet header, there is no more to process
            if (fileType.equals("AscA")) header += " ";
            else header += " " + title.length() + " " + title;
            rawHeader = HPCharSet.unicodeToAscii(header);

        } else {
            // Eight header bytes plus one length byte plus the binary title, e.g. a 5-byte title
            // gives 14 bytes.
            rawHeader = new byte[HPCharSet.unicodeToAscii(header).length + 1 +
                                 HPCharSet.unicodeToBinary(title).length];

            byte[] temp = HPCharSet.unicodeToAscii(header);
            System.arraycopy(temp, 0, rawHeader, 0, temp.length);

            // Index 8 is the length slot only because the header is exactly eight bytes. The
            // length must fit in one byte.
            rawHeader[8] = (byte)HPCharSet.unicodeToBinary(title).length;
            temp = HPCharSet.unicodeToBinary(title);
            // The title starts at byte 9, directly after the length byte, which is where
            // decodeFromFile reads it.
            System.arraycopy(temp, 0, rawHeader, 8 + 1, temp.length);
        }
        return rawHeader;
    }

    /**
     * Returns the name this type of Object should be called when used
     * in the user interface
     * @return null, as subclasses supply the name
     */
    public String getFriendlyName() {
        // For a plain Base, toString prints "null" as its second line.
        return null;
    }

    /**
     * Reads the Header from an HP file and prepares the fields
     * for loading and processing this file.<p>
     * Fully decodes 3 values:<br>
     *   ; Calculator type<p>
     *   ; Title<p>
     *   - ascii or binary (fileType)<p>
     * <br>
     * And 1 partially:<p>
     *   ; Subclass type (e.g. Aplet)<p>
     *
     * @param fileContents the bytes of the file to decode
     * @return true if the header was decoded and false if it is not recognized
     */
    public boolean decodeFromFile(byte[] fileContents) {
        // Expects a full header. There are no bounds checks, so short arrays throw. Bytes 0-2 are
        // not checked here; Factory.verifyHeader tests them.
        boolean binary = false;
        byte[] asciiTitle;
        byte[] asciiFileType = new byte[4];
        byte[] asciiCount;
        int numInCount = 0;
        int count = 0;

        // calculator determination
        // fileContents[3]
        if (fileContents[3] == 0x38) this.calculator = 38;
        else if (fileContents[3] == 0x39) this.calculator = 39;
        else return false;

        // ASCII file type calculation
        // fileContents[4 -> 7]
        System.arraycopy(fileContents, 4, asciiFileType, 0, 4);
        // Bytes 4-7 hold the type, e.g. "AscC" or "BinB".
        this.fileType = HPCharSet.ascToUnicode(asciiFileType);

        // 65 is 'A'. Types ending in 'A' carry no title, so contents start at byte 9 and the title
        // keeps its previous value.
        if (fileType.charAt(3) == 65) contentsOffset = 9;
        else {

            // Compares the first three characters, "Asc" or "Bin".
            if (fileType.substring(0, fileType.length() -1).equals("Asc")) {

                // get the title-length value from the header
                // the first space after position 9 of the doc header marks the end of the number
                do {
                    // Counts the digits from byte 9 up to the first space, e.g. "HP38AscC 12 "
                    // gives numInCount 2. Without a later space this reads past the array.
                    numInCount++;
                } while (fileContents[9 + numInCount] != 32);

                asciiCount = new byte[numInCount];
                System.arraycopy(fileContents, 9, asciiCount, 0, numInCount);
                try {
                    // An unparsable length leaves count 0, which gives an empty title.
                    count = Integer.parseInt(HPCharSet.ascToUnicode(asciiCount));
                } catch (NumberFormatException nfe) {
                    // an unreadable length leaves the count at 0
                }

                // read the next word into the buffer
                asciiTitle = new byte[count];
                // The title starts after the digits and their space, e.g. 9 + 1 + 2 = 12.
                System.arraycopy(fileContents, (9 + 1 + numInCount), asciiTitle, 0, count);
                for (int i = 0; i < asciiTitle.length; i++) {
                    // Java bytes are signed, so any value of 0x80 or above is negative and
                    // switches the title to binary decoding.
                    if (asciiTitle[i] < 0) {
                        binary = true;
                        break;
                    }
                }

                // convert the string as binary if any byte is outside the ascii range
                if (binary) this.title = HPCharSet.binToUnicode(asciiTitle);
                else {
                    this.title = HPCharSet.ascToUnicode(
                    HPCharSet.getAsciiCharacters(fileContents, 9 + 1 + numInCount, count));
                    // count becomes the length of the array getAsciiCharacters returns, so the
                    // contents offset follows that length rather than the declared one.
                    count = HPCharSet.getAsciiCharacters(fileContents, 9 + 1 + numInCount, count).length;
                }
                // e.g. two digits and a 5-character title give 9 + 1 + 2 + 5 = 17.
                contentsOffset = 9 + 1 + numInCount + count;

                return true;
            } else if (fileType.substring(0, fileType.length() -1).equals("Bin")) {
                // Byte 8 is the single length byte written by encodeForFile.
                count = fileContents[8];
                asciiTitle = new byte[count];
                System.arraycopy(fileContents, 9, asciiTitle, 0, count);
                this.title = HPCharSet.binToUnicode(asciiTitle);
                // e.g. a 5-byte title puts the contents at 14.
                contentsOffset = 9 + count;
                return true;
            } else {
                // An unknown prefix returns false, but calculator and fileType have already been
                // set by this call.
                return false;
            }
        }
        // Reached only for types ending in 'A'.
        return true;
    }

    //-------------------------------------------------------------------
    // Other methods
    //-------------------------------------------------------------------

    public String toString() {
        return getTitle() + "\n" + getFriendlyName() + "\n";
    }

}
