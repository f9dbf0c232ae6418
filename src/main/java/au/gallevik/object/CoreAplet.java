/*
 * Decodes and re-encodes the directory body of an Aplet held as a stream of 4-bit nibbles, after
 * the base class has handled the file header. decodeFromFile hands the stream to readAplet, which
 * checks the directory prologue and reads the ROM pointer list and the shared reals and integers
 * forwards. It then uses the directory size to jump to the last entry and walks backwards through
 * each entry's link field, collecting sketches, the note, the alternate views and any extra raw
 * objects. The reading helpers share cursor state: bufferPosition, justRead, tokenLength,
 * tokenRef, dataLocation, dataValue and dataString. Each token-level call leaves the next 5-nibble
 * token in justRead for its caller. writeAplet rebuilds the same layout with setNibbles, links
 * every entry to the previous one, fills in the directory size last, and encodeForFile prefixes
 * the base header.
 */
package au.gallevik.object;

import java.util.Arrays;
import java.util.ListIterator;
import java.util.Vector;

/**
 * <p>
 * An Aplet stored as a directory object. Apart from the normal processing, this
 * class extracts the ROM pointers, shared reals and integers, the note, the
 * alternate views and the sketches of the Aplet, and can write them back out.
 * </p>
 */
public class CoreAplet extends Aplet {

    /**
     * Some of these constants translate directly into the compiled object,
     * mostly as prologue addresses.
     */
    private static final int shared_real = 0x15;

    /**
     * Count of shared binary integers kept in bint; readAplet reads exactly this many, along with
     * the shared_real count (0x15) of reals, before it stops scanning forwards.
     */
    private static final int shared_bint = 0x0C;

    /**
     * Five-nibble prologue values; lookUp compares tokens against them through the prlgs table,
     * and the reader and writer also compare against or emit several of them directly.
     */
    private static final long dobint = 0x2911;

    private static final long doreal = 0x2933;

    private static final long doerel = 0x2955;

    private static final long docmp = 0x2977;

    private static final long doecmp = 0x299D;

    private static final long dochar = 0x29BF;

    private static final long doarry = 0x29E8;

    private static final long dolnkarry = 0x2A0A;

    private static final long docstr = 0x2A2C;

    private static final long dohstr = 0x2A4E;

    private static final long dolist = 0x2A74;

    private static final long dorrp = 0x2A96;

    private static final long dosymb = 0x2AB8;

    private static final long doext = 0x2ADA;

    private static final long dotag = 0x2AFC;

    private static final long dogrob = 0x2B1E;

    private static final long dolib = 0x2B40;

    private static final long dobak = 0x2B62;

    private static final long doext0 = 0x2B88;

    private static final long doaccptr = 0x2BAA;

    private static final long doext2 = 0x2BCC;

    private static final long doext3 = 0x2BEE;

    private static final long doext4 = 0x2C10;

    private static final long docol = 0x2D9D;

    private static final long docode = 0x2DCC;

    private static final long doidnt = 0x2E48;

    private static final long dolam = 0x2E6D;

    private static final long doromp = 0x2E92;

    private static final long semi = 0x312B;

    /**
     * While readViews is set, a bare token from rpl_zero to rpl_fortythree is shown as a letter:
     * rpl_zero gives 'A' and each step of 10 gives the next letter. writeAplet encodes the letter
     * back the same way.
     */
    private static final long rpl_zero = 0x403F;

    private static final long rpl_fortythree = 0x41ED;

    private static final long rpl_nulls = 0x55bf;

    /**
     * Largest starting pixel coordinates that checkBounds accepts for a sketch.
     */
    private static final int X_MAX = 130;

    private static final int Y_MAX = 63;

    /**
     * Largest sketch size checkBounds accepts; writeAplet also writes these values as the
     * dimensions of every sketch it emits.
     */
    private static final long WIDTH_MAX = 131;

    private static final long HEIGHT_MAX = 64;

    /** Number of entries in the prologue table. */
    private static final int no_prlg = 0x1D;

    /** Nibble buffer being read or written. */
    private byte[] buffer;

    /**
     * Cursor measured in nibbles, not bytes. Byte index is bufferPosition >> 1, and an odd
     * position addresses the high nibble of that byte.
     */
    private int bufferPosition;

    private boolean readViews = false;

    /**
     * Last value read from the stream. Between token-level calls it holds the prologue or token
     * that comes next, so each decoder must leave it pointing at the following token.
     */
    private long justRead;

    /**
     * While reading, this is the nibble position of the directory entry currently visited as the
     * walk moves backwards. While writing, it is the position of the reserved directory-size
     * field.
     */
    private int lastDirectoryObject;

    /**
     * Set by lookUp to the table index and declared length of the last token. interpretToken then
     * overwrites tokenLength with the real body size for sized and identifier objects.
     */
    private int tokenRef, tokenLength;

    /**
     * Outputs of interpretToken. This is where the object's data starts: after the size field for
     * sized objects, or at the prologue for lists.
     */
    private int dataLocation;

    /**
     * Value captured by interpretToken. It holds the 5-nibble number for a bint, the 6-nibble
     * value for a ROM pointer, or the type index for a list-like object.
     */
    private long dataValue;

    private String dataString;

    /** ROM pointers identifying the type of the Aplet. */
    private long[] romPointers = new long[6];

    /**
     * Each shared real is stored as 8 bytes, and each byte holds two nibbles with the lower nibble
     * first. writeAplet writes them back as two nibbles per byte.
     */
    private byte[][] real = new byte[shared_real][8];

    /**
     * Shared binary integers, each stored as a 5-nibble value.
     */
    private long[] bint = new long[shared_bint];

    /**
     * Nibble position just past the shared reals and integers. The backward walk over extra
     * objects stops once it reaches an entry before this point.
     */
    private int firstNonStandard;

    /**
     * Maps each 4-bit value to its bit-reversed form; for example, 0x1 becomes 0x8 and 0x3 becomes
     * 0xC. Sketch pixels are read and written through it, because grob nibbles order pixels
     * opposite to the sketch bytes.
     */
    private byte[] reverseNibble = {0x00, 0x08, 0x04, 0x0C, 0x02, 0x0A, 0x06,
            0x0E, 0x01, 0x09, 0x05, 0x0D, 0x03, 0x0B, 0x07, 0x0F};

    private boolean tokenDelimiter;

    private String hexChars = "0123456789ABCDEF";

    /** Holds the alternate view text values. */
    private Vector altViews = new Vector();

    /** Holds extra information things. */
    private Vector other = new Vector();

    private String numberIndependent;

    /** Name of the Aplet type matched from the ROM pointers. */
    private String originalAplet = "Unknown";

    /**
     * Three-nibble value read after the DORRP prologue and written back unchanged.
     */
    private long libraryID;

    /**
     * Used by writeAplet to hold the nibble position just after the previous link field. Each new
     * link stores the distance from there, which lets the reader step back by position - 5 - link.
     */
    private int linkOffset;

    /** Table of object prologues. */
    private Prologue[] prlgs = {
            new Prologue(dobint, "#", "DOBINT", 5),
            new Prologue(doreal, "%", "DOREAL", 16),
            new Prologue(doerel, "%%", "DOEREL", 21),
            new Prologue(docmp, "C%", "DOCMP", 32),
            new Prologue(doecmp, "C%%", "DOECMP", 42),
            new Prologue(dochar, "CHR", "DOCHAR", 2),
            new Prologue(doarry, "ARRAY", "DOARRY", Prologue.skip_size),
            new Prologue(dolnkarry, "LNKARRY", "DOLNKARRY", Prologue.skip_size),
            new Prologue(docstr, "$", "DOCSTR", Prologue.skip_size),
            new Prologue(dohstr, "HXS", "DOHSTR", Prologue.skip_size),
            new Prologue(dolist, "{", "DOLIST", Prologue.skip_list),
            new Prologue(dorrp, "RRP", "DORRP", 0),
            new Prologue(dosymb, "`", "DOSYMB", Prologue.skip_list),
            new Prologue(doext, "UNIT", "DOEXT", Prologue.skip_list),
            new Prologue(dotag, "TAG", "DOTAG", 0),
            new Prologue(dogrob, "GROB", "DOGROB", Prologue.skip_size),
            new Prologue(dolib, "LIB", "DOLIB", Prologue.skip_size),
            new Prologue(dobak, "BAK", "DOBAK", Prologue.skip_size),
            new Prologue(doext0, "EXT0", "DOEXT0", Prologue.skip_size),
            new Prologue(doaccptr, "ACPTR", "DOACPTR", 10),
            new Prologue(doext2, "EXT2", "DOEXT2", Prologue.skip_size),
            new Prologue(doext3, "EXT3", "DOEXT3", Prologue.skip_size),
            new Prologue(doext4, "EXT4", "DOEXT4", Prologue.skip_size),
            new Prologue(docol, "::", "DOCOL", Prologue.skip_list),
            new Prologue(docode, "CODE", "DOCODE", Prologue.skip_size),
            new Prologue(doidnt, "ID", "DOIDNT", Prologue.skip_id),
            new Prologue(dolam, "LAM", "DOLAM", Prologue.skip_id),
            new Prologue(doromp, "ROMPTR", "DOROMP", 6),
            new Prologue(semi, ";", "SEMI", 0)};

    /** A database of Aplet types. */
    private ApletType[] apletTypes = {
            new ApletType("Function", 0xF0F1, 0x00F1, 0x80F1, 0x210F1, 38),
            new ApletType("Function", 0xF0F1, 0x00F1, 0x80F1, 0x2B0F1, 39),
            new ApletType("Parametric", 0x110F1, 0x30F1, 0xA0F1, 0x230F1, 38),
            new ApletType("Parametric", 0x110F1, 0x30F1, 0xA0F1, 0x2D0F1, 39),
            new ApletType("Polar", 0x100F1, 0x20F1, 0x90F1, 0x220F1, 38),
            new ApletType("Polar", 0x100F1, 0x20F1, 0x90F1, 0x2C0F1, 39),
            new ApletType("Sequence", 0x120F1, 0x60F1, 0xB0F1, 0x240F1, 38),
            new ApletType("Sequence", 0x120F1, 0x60F1, 0xB0F1, 0x2E0F1, 39),
            new ApletType("Solve", 0x140F1, 0x10F1, 0xE0F1, 0x270F1, 38),
            new ApletType("Solve", 0x140F1, 0x10F1, 0xE0F1, 0x310F1, 39),
            new ApletType("Statistics", 0x130F1, 0x40F1, 0xD0F1, 0x260F1, 38),
            new ApletType("Statistics", 0x130F1, 0x50F1, 0xC0F1, 0x2F0F1, 39),
            new ApletType("Trig Explorer", 0x160F1, 0x150F1, 0x170F1, 0x3E0F1,
                    39),
            new ApletType("Quad Explorer", 0x190F1, 0x180F1, 0x1A0F1, 0x400F1,
                    39),
            new ApletType("Inference", 0x1C0F1, 0x1B0F1, 0x1D0F1, 0x420F1, 39)};

    /**
     * Use this constructor if you will be creating a new Aplet from scratch
     * (ie., Don't have an existing Aplet).
     * 
     */
    public CoreAplet() {
        super();
        // With no sketches and an empty note, writeAplet emits an empty sketch list and a
        // zero-length note string.
        this.sketchNumber = 0;
        this.noteText = "";
    }

    /**
     * <p>
     * This method encodes the CoreAplet into a form suitable for saving to a
     * calculator. It appends the output of the CoreAplet.writeAplet() method to
     * the base class's Aplet.encodeForFile() method.
     * 
     * @return A byte array containing the encoded Aplet.
     * @see Aplet#encodeForFile()
     * @see CoreAplet#writeAplet()
     */
    public byte[] encodeForFile() {
        byte[] header, contents, file;
        // The base header must come first, because decodeFromFile finds the contents at
        // contentsOffset past it.
        header = super.encodeForFile();
        contents = writeAplet();
        file = new byte[header.length + contents.length];
        System.arraycopy(header, 0, file, 0, header.length);
        System.arraycopy(contents, 0, file, header.length, contents.length);
        return file;
    }

    /**
     * <p>
     * This is a method to return the name of the Aplet. The name is built from
     * the calculator model and the Aplet type matched from the ROM pointers.
     * 
     * @return The name of the Aplet. It is not necessarily correct, as the
     *         type is only classified from the ROM pointers.
     */
    public String getFriendlyName() {
        // For example, calculator 38 with a matched Function type gives "HP38G Function Aplet";
        // any other calculator value gives the "HP39/40G" prefix.
        return "HP3" + (calculator == 38 ? "8" : "9/40") + "G " + originalAplet
                + " Aplet";
    }

    /**
     * Constructs the Aplet from a byte-array file image.
     * 
     * @param fileContents
     *            A byte array containing an entire file.
     * @see CoreAplet#encodeForFile()
     */
    public boolean decodeFromFile(byte[] fileContents) {

        // Process the header in the base class first.
        if (super.decodeFromFile(fileContents)) {
            this.buffer = fileContents;
            // contentsOffset is doubled because all reading works in nibble positions.
            this.bufferPosition = contentsOffset * 2;
            // Truncated or malformed data makes the nibble readers index past the array, or makes
            // readAplet build a raw-object array with a negative size; either way the decode
            // reports false instead of throwing.
            try {
                return readAplet();
            } catch (IndexOutOfBoundsException e) {
                return false;
            } catch (NegativeArraySizeException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    public String toString() {
        // getNote, sketchNumber and sketchSet are used here only for display; the sketch loop
        // prints each 18-byte row of the sketch bitmap on its own line.
        String result = super.toString() + "\n" + "Note:\n" + getNote() + "\n"
                + "\n" + "Alternate Views: \n";
        ListIterator li = altViews.listIterator();

        while (li.hasNext()) {
            result = result + (String) li.next() + "\n";
        }
        result = result + "\nSketches: \n\t";
        for (int i = 0; i < sketchNumber; i++) {
            result = result + "Sketch " + (i + 1) + ":\n\t";
            for (int j = 0; j < sketchSet[i].length; j++) {
                result = result
                        + padString(2, Integer.toHexString(sketchSet[i][j])
                                .toUpperCase(), true, '0');
                // Starts a new line after every 18th byte, matching the 18 bytes per row that
                // recordSketch uses.
                if (j % 18 == 17) {
                    result = result + "\n\t";
                }
            }
        }
        result = result + "\nROM Pointers:\n";
        for (int i = 0; i < romPointers.length; i++) {
            result = result + "0x" + Long.toHexString(romPointers[i]) + " ";
        }
        return result + "\n";
    }

    /**
     * Check that boundaries stay within sketch range.
     * 
     * @param x
     *            Starting x
     * @param y
     *            Starting y
     * @param width
     *            Width
     * @param height
     *            Height
     */
    private boolean checkBounds(int x, int y, long width, long height) {
        // Rejects negative positions or sizes outright.
        if (x < 0 || y < 0 || width < 0 || height < 0) {
            return false;
        }
        // Per-value limits: x 0..130, y 0..63, width up to 131, height up to 64.
        if (x > X_MAX || y > Y_MAX || width > WIDTH_MAX
                || height > HEIGHT_MAX) {
            return false;
        }
        if ((x + width) < 0 || (y + height) < 0) {
            return false;
        }
        // The sketch must also end inside the 131×64 area; for example, x=10 with width 125
        // reaches 135 and is rejected.
        if ((x + width) > WIDTH_MAX || (y + height) > HEIGHT_MAX) {
            return false;
        }
        return true;
    }

    /**
     * Reads an HP48 Real from a temporary data buffer and returns a string with
     * the real's scientific notation equivalent.
     */
    private String decodeReal(int numDigits, int expDigits) {
        boolean triggered = false;
        int exponent = 0;
        int power = 1;
        byte nibble;
        String result = "";

        // Reads in place through readParticularNibbles, so the cursor does not move. The sign
        // nibble sits after the exponent and mantissa digits, and 9 marks a negative value.
        nibble = (byte) readParticularNibbles(1, bufferPosition + numDigits
                + expDigits);
        if (nibble == 0x09) {
            result = "-";
        }

        // The exponent is stored in decimal, lowest digit first. power ends as 10^expDigits, for
        // example 1000 when there are 3 digits.
        for (int i = 0; i < expDigits; i++) {
            nibble = (byte) readParticularNibbles(1, bufferPosition + i);
            exponent = exponent + nibble * power;
            power = power * 10;
        }

        // Ten's-complement exponent: with 3 digits, a stored 998 exceeds 500 and becomes 998 -
        // 1000 = -2.
        if (exponent > (power / 2)) {
            exponent = exponent - power;
        }
        // Mantissa digits are taken from the most significant (highest position) down.
        for (int i = 0; i < numDigits; i++) {
            nibble = (byte) readParticularNibbles(1, bufferPosition + numDigits
                    + expDigits - i - 1);
            result = result + hexChars.charAt(nibble);
            // The point goes after the digit whose index equals the exponent. For example,
            // mantissa 123000000000 with exponent 1 becomes 12.3000000000. An exponent outside
            // 0..numDigits-1 puts the point after the first digit and switches to E notation.
            if (i == exponent || (i == 0 && (exponent < 0 || exponent >= numDigits))) {
                result = result + ".";
            }
        }
        // Strips trailing zeros, so 12.3000000000 becomes 12.3. A value such as "5." keeps its
        // point.
        while (result.charAt(result.length() - 1) == '0') {
            result = result.substring(0, result.length() - 1);
        }

        // Appends the exponent without leading zeros. For example, mantissa 5 with exponent -2
        // gives "5.E-2": power falls from 1000 to 100, then 10, then 1, and only the last step
        // prints a digit.
        if (exponent >= numDigits || exponent < 0) {
            result = result + "E";
            if (exponent < 0) {
                result = result + "-";
                exponent = -exponent;
            }
            // Exponent digits, skipping leading zeros
            while (true) {
                power /= 10;
                if (exponent >= power || triggered) {
                    result = result + hexChars.charAt(exponent / power % 10);
                    triggered = true;
                }
                if (power <= 1) {
                    break;
                }
            }
        }
        return result;
    }

    /**
     * <p>
     * Recreates the text of an object, used for the note and the alternate
     * views list in the Aplet. This same method is used by itself and by
     * decompileList(), which both require the same function but get called a
     * different way.
     * </p>
     * 
     */
    private void decompile() {

        dataString = "Unknown"; // reminder: there is no error handling.
        switch (lookUp(justRead)) {
        // getRealString leaves the cursor where it was, so each branch skips the 16-nibble (or
        // 21-nibble extended) body itself.
        case RPLTypes.tReal:
            dataString = getRealString(false);
            bufferPosition += 16;
            justRead = getNibbles(5);
            break;
        case RPLTypes.tErel:
            dataString = "% " + getRealString(true);
            bufferPosition += 21;
            justRead = getNibbles(5);
            break;
        case RPLTypes.tCmp:
            dataString = "(" + getRealString(false);
            bufferPosition += 16;
            dataString = dataString + "," + getRealString(false);
            bufferPosition += 16;
            dataString += ")";
            justRead = getNibbles(5);
            break;
        case RPLTypes.tEcmp:
            dataString = " % (" + getRealString(true);
            bufferPosition += 21;
            dataString = dataString + "," + getRealString(true);
            bufferPosition += 21;
            dataString += ")";
            justRead = getNibbles(5);
            break;
        case RPLTypes.tBint:
            justRead = getNibbles(5);
            // Small integers below 0x20 print in decimal; for example, 5 prints as "5", while 0x20
            // prints as "# 20".
            if (justRead < 0x20) {
                dataString = Long.toString(justRead);
            } else {
                dataString = "# " + Long.toHexString(justRead);
            }
            justRead = getNibbles(5);
            break;
        case RPLTypes.tChar:
            // A character is one byte, stored as two nibbles.
            dataString = "'" + ((char) getNibbles(2)) + "'";
            justRead = getNibbles(5);
            break;
        case RPLTypes.tLnka:
        case RPLTypes.tRrp:
        case RPLTypes.tExt:
        case RPLTypes.tTag:
        case RPLTypes.tGrob:
        case RPLTypes.tLib:
        case RPLTypes.tBak:
        case RPLTypes.tExt0:
        case RPLTypes.tExt1:
        case RPLTypes.tExt2:
        case RPLTypes.tExt3:
        case RPLTypes.tExt4:
        case RPLTypes.tCode:
            // These types are only skipped by interpretToken, which also reads the next token;
            // dataString stays "Unknown".
            interpretToken(lookUp(justRead));
            break;
        case RPLTypes.tIdnt:
            justRead = getNibbles(2);
            dataString = "";
            for (int i = 0; i < justRead; i++) {
                dataString = dataString + ((char) getNibbles(2));
            }
            justRead = getNibbles(5);
            break;
        case RPLTypes.tCstr:
            justRead = getNibbles(5);
            // The 5-nibble size counts itself, so (size - 5) / 2 characters follow. For example,
            // size 11 means 3 characters.
            tokenLength = (int) justRead - 5;
            dataString = "";
            for (int i = 0; i < tokenLength / 2; i++) {
                dataString = dataString + ((char) getNibbles(2));
            }
            if (tokenDelimiter) {
                dataString = "\u0012" + dataString + "\u0012";
            }
            justRead = getNibbles(5);
            break;
        case RPLTypes.tArry:
            dataString = decompileArray();
            justRead = getNibbles(5);
            break;
        case RPLTypes.tList:
            dataString = "{ " + decompileList() + "}";
            break;
        case RPLTypes.tCol:
            dataString = "<< " + decompileList() + ">>";
            break;
        case RPLTypes.tHstr:
            justRead = getNibbles(5);
            tokenLength = (int) justRead - 5;
            dataString = "";
            for (int i = 0; i < tokenLength / 2; i++) {
                dataString = dataString + ((char) getNibbles(2));
            }
            if (tokenDelimiter) {
                dataString = "|" + dataString + "|";
            }
            justRead = getNibbles(5);
            break;
        case RPLTypes.tSymb:
            dataString = "< " + decompileList() + ">";
            break;
        case RPLTypes.tLam:
            justRead = getNibbles(2);
            dataString = "_";
            for (int i = 0; i < justRead; i++) {
                dataString = dataString + ((char) getNibbles(2));
            }
            justRead = getNibbles(5);
            break;
        case RPLTypes.tRomp:

            // A ROM pointer is 6 nibbles, printed as "~" followed by zero-padded lowercase hex.
            justRead = getNibbles(6);
            dataString = "~"
                    + padString(6, Long.toHexString(justRead), true, '0');
            justRead = getNibbles(5);
            break;
        case -1:
            // Unknown 5-nibble values land here, because lookUp returned -1.
            if (justRead == rpl_nulls) {
                dataString = "";
                tokenRef = RPLTypes.tCstr;
            } else if (readViews && justRead >= rpl_zero
                    && justRead <= rpl_fortythree) {
                // Maps a value back to a letter. For example, rpl_zero + 10 gives (char)(65 + 1) =
                // 'B'.
                dataString = "" + ((char) (65 + (justRead - rpl_zero) / 10));
            } else {
                // Any other unrecognised token is shown as 5-digit hex.
                dataString = "0x"
                        + padString(5, Long.toHexString(justRead), true, '0');
            }
            justRead = getNibbles(5);
            break;
        default:
            interpretToken(lookUp(justRead));
        }
    }

    /**
     * <p>
     * The following two methods are used in the generation of the Alternate Set
     * in the Aplet.
     * </p>
     */
    private String decompileArray() {
        int dimension, size1, size2;
        boolean extended;
        String result;

        // The array size field counts itself. It is read first, followed by the element prologue,
        // which must be DOREAL or DOEREL.
        justRead = getNibbles(5);
        tokenLength = (int) (justRead) - 5;

        justRead = getNibbles(5);
        if (justRead == doreal) {
            extended = false;
        } else if (justRead == doerel) {
            extended = true;
        } else {
            // Other element types are not decoded: the cursor is stepped back and null is
            // returned.
            bufferPosition -= 10;
            return null;
        }
        justRead = getNibbles(5);
        dimension = (int) justRead;
        if (dimension != 1 && dimension != 2) {
            bufferPosition -= 10;
            return null;
        }

        // Only dimensions 1 and 2 are handled; for dimension 2, a second size follows and elements
        // are read row by row.
        justRead = getNibbles(5);
        size1 = (int) justRead;

        // Each element is a bare real body with no prologue, so the cursor advances by 16 or 21
        // nibbles per element.
        if (dimension == 1) {
            result = "[ ";
            for (int i = 0; i < size1; i++) {
                result = result + getRealString(extended);
                bufferPosition = bufferPosition + (extended ? 21 : 16);
                if (i < size1 - 1) {
                    result += ", ";
                }
            }
            result += " ]";
            return result;
        } else {
            justRead = getNibbles(5);
            size2 = (int) justRead;
            result = "[ ";
            for (int i = 0; i < size1; i++) {
                for (int j = 0; j < size2; j++) {
                    result = result + getRealString(extended);
                    bufferPosition = bufferPosition + (extended ? 21 : 16);
                    if (j < size2 - 1) {
                        result += ", ";
                    }
                }
                result += " ]";
                if (i < size1 - 1) {
                    result += ", ";
                }
            }
            result += " ]";

            return result;
        }
    }

    private String decompileList() {
        String result = "";
        // Reads items until the SEMI token. Items are separated by ", ", and the last item gets a
        // trailing space; for example, a list holding 1 and 2 gives "1, 2 " inside the caller's
        // delimiters.
        justRead = getNibbles(5);
        while (lookUp(justRead) != RPLTypes.tSemi) {
            decompile();
            result = result + dataString;
            if (lookUp(justRead) != RPLTypes.tSemi) {
                result = result + ", ";
            } else {
                result = result + " ";
            }
        }

        // Consumes the token after SEMI, so the caller's justRead continues past the whole list.
        justRead = getNibbles(5);
        return result;
    }

    private byte getNibble() {
        // An odd nibble position is the high half of a byte, and an even one is the low half.
        if ((bufferPosition & 1) == 1) {
            return (byte) ((buffer[(bufferPosition++) >> 1] >> 4) & 0x0F);
        }
        return (byte) (buffer[(bufferPosition++) >> 1 ] & 0x0F);
    }

    private long getNibbles(int number) {
        long result = 0;
        int shift = 0;
        // Values are assembled little-endian, first nibble lowest. Counts outside 1..8 return 0
        // without moving the cursor.
        if (number < 1 || number > 8) {
            return 0;
        }
        for (int i = 0; i < number; i++) {
            result |= getNibble() << shift;
            shift += 4;
        }
        return result;
    }

    private String getRealString(boolean extended) {
        String result = "";

        // Peeks at the sign nibble. Only 0 or 9 are treated as a decimal real; anything else is
        // dumped as raw hex from the top nibble down.
        justRead = readParticularNibbles(1, bufferPosition + (extended ? 20 : 15));
        switch ((int) justRead) {
        case 9:
        case 0:
            if (extended) {
                return decodeReal(15, 5);
            } else {
                return decodeReal(12, 3);
            }
        default:
            for (int i = (extended ? 20 : 15); i >= 0; i--) {
                result = result
                        + hexChars.charAt((int) readParticularNibbles(1,
                                bufferPosition + i));
            }
            return result;
        }
    }

    private void increaseBufferSize() {
        // Grows by exactly one byte per call; setNibble repeats the call until the cursor fits.
        // New bytes start at zero, which setNibble's OR-writes rely on.
        byte[] tempBuffer = new byte[buffer.length + 1];
        System.arraycopy(buffer, 0, tempBuffer, 0, buffer.length);
        buffer = tempBuffer;
    }

    /** Skips over an object, recording its data location and value. */
    private void interpretToken(int tokenType) {
        int tempPosition, tempTokenType;

        // Relies on tokenLength set by the lookUp call made just before. Lengths of 2..42 are
        // fixed-size bodies: a BINT keeps its 5-nibble value, a ROMPTR keeps its 6-nibble value,
        // and other fixed types are skipped.
        if (tokenLength >= 2 && tokenLength <= 42) {
            dataLocation = bufferPosition;
            switch (tokenType) {
            case RPLTypes.tBint: // Binary integer
                dataValue = getNibbles(5);
                break;
            case RPLTypes.tRomp: // ROM pointer
                dataValue = getNibbles(6);
                break;
            default:
                bufferPosition += tokenLength;
            }
        } else if (tokenLength == Prologue.skip_size) {
            // Sized objects carry a 5-nibble length that includes itself, so only length - 5
            // nibbles remain to skip.
            tokenLength = ((int) getNibbles(5) - 5);
            dataLocation = bufferPosition;
            bufferPosition += tokenLength;
        } else if (tokenLength == Prologue.skip_list) // Recursive
        {
            // Composite objects recurse over their members until SEMI. Each inner call reads its
            // own next token, so the loop ends on the SEMI. The prologue position and type index
            // are recorded for the caller.
            tempPosition = bufferPosition - 5;
            tempTokenType = tokenType;
            justRead = getNibbles(5);
            while (justRead != semi) {
                interpretToken(lookUp(justRead));
            }
            dataLocation = tempPosition;
            dataValue = tempTokenType;
        } else if (tokenLength == Prologue.skip_id) {
            dataLocation = bufferPosition;
            // Identifiers store a 2-nibble character count followed by two nibbles per character.
            tokenLength = (int) getNibbles(2);
            bufferPosition += tokenLength * 2;
        } else if (tokenLength == 0) { // End token
        } else {
            // An unmatched length returns early without reading the next token.
            System.out.println("Unhandled object type.");
            return;
        }
        // Also reached for unknown tokens and zero-length types such as SEMI, which are treated as
        // a single 5-nibble token.
        justRead = getNibbles(5);
    }

    /** Function to look up a prlg name in the table. */
    private int lookUp(long token) {
        int i;

        // Linear search of prlgs. The index found is what callers compare against the RPLTypes
        // constants, so the table order determines each type's identity.
        for (i = 0; i < prlgs.length; i++) {
            if (prlgs[i].getAddress() == token) {
                tokenLength = prlgs[i].getLength();
                tokenRef = i;
                return i;
            }
        }
        // No match gives index -1 and length 0, which interpretToken handles as a bare token.
        tokenLength = 0;
        tokenRef = -1;
        return -1;
    }

    /**
     * Adds a padding character to either the front or end of an existing string
     * until it is at least a certain length.
     * 
     * @param length
     *            The minimum length of the string after padding.
     * @param start
     *            The original string.
     * @param atFront
     *            If true, will pad characters to the front of the string.
     *            Otherwise, to the end.
     * @param padder
     *            The character to pad with.
     * @return A new string starting with 'start' and padded to at least
     *         'length' characters.
     */
    private String padString(int length, String start, boolean atFront,
            char padder) {
        // Strings already at least length long are returned unchanged.
        while (start.length() < length) {
            if (atFront) {
                start = padder + start;
            } else {
                start = start + padder;
            }
        }
        return start;
    }

    /**
     * This method is the primary orchestrator of the class - the main reading
     * mechanism for the input data.
     * 
     * @return If the Aplet was read successfully, this method will return true.
     *         Otherwise false.
     */
    private boolean readAplet() {
        int realPosition = 0, bIntPosition = 0, x = 0, y = 0;
        long width = 0, height = 0;

        // The directory must start with the DORRP prologue, followed by a 3-nibble library ID and
        // a 5-nibble directory size.
        justRead = getNibbles(5);

        if (justRead != dorrp)
            return false;

        libraryID = getNibbles(3);
        justRead = getNibbles(5);
        // The size is measured from the start of the size field, so this lands on the last
        // directory entry, the sketch list. That matches writeAplet, which stores position -
        // size-field position.
        lastDirectoryObject = bufferPosition + (int) justRead - 3;

        // Skips 7 nibbles that writeAplet leaves zero.
        bufferPosition += 7;

        justRead = getNibbles(5);

        if (justRead != dolist)
            return false;

        justRead = getNibbles(5);
        // Six tokens are consumed whatever their type. dataValue holds each ROMPTR's 6 nibbles,
        // and for a BINT it holds its 5-nibble value.
        for (int i = 0; i < 6; i++) {
            interpretToken(lookUp(justRead));
            romPointers[i] = dataValue;
        }
        originalAplet = "Unknown";
        // The first table entry that matches both the pointers and the calculator model names the
        // Aplet; otherwise it stays "Unknown".
        for (int i = 0; i < apletTypes.length; i++) {
            if (apletTypes[i].match(romPointers, calculator)) {
                originalAplet = apletTypes[i].getName();
                break;
            }
        }

        // After the six pointers, justRead must be the list's SEMI. The value read next is the
        // link field of the first shared value.
        if (justRead != semi) {
            return false;
        }

        justRead = getNibbles(5);
        // Shared reals and integers may appear in any interleaving, but a surplus of either type
        // fails the read. Any other type is reported and skipped, and the loop keeps going until
        // both counts are full.
        while (realPosition < shared_real || bIntPosition < shared_bint) {
            // Skips the 2 nibbles that follow each link field; interpretToken then reads the next
            // link into justRead.
            bufferPosition += 2;
            justRead = getNibbles(5);
            interpretToken(lookUp(justRead));
            if (tokenRef == RPLTypes.tReal) // Real
            {
                if (realPosition >= shared_real) {
                    return false;
                }
                // dataLocation points at the 16-nibble body, which is copied as 8 two-nibble
                // bytes.
                for (int i = 0; i < 8; i++) {
                    real[realPosition][i] = (byte) readParticularNibbles(2,
                            dataLocation + i * 2);
                }
                realPosition++;
            } else if (tokenRef == RPLTypes.tBint) // BINT
            {
                if (bIntPosition >= shared_bint) {
                    return false;
                }
                bint[bIntPosition++] = readParticularNibbles(5, dataLocation);
            } else {
                System.out.println("Real or integer expected.");
            }
        }

        // The first extra object, if any, starts after the next link (5) and gap (2) nibbles.
        // Comparing against this +2 mark is enough to tell extra entries from the last shared
        // value.
        firstNonStandard = bufferPosition + 2;

        // Jumps to the last directory entry, the sketch list, made of string/grob pairs.
        bufferPosition = lastDirectoryObject;
        justRead = getNibbles(5);

        if (justRead != dolist) {
            return false;
        }
        justRead = getNibbles(5);
        while (justRead != semi) {
            interpretToken(lookUp(justRead));
            if (tokenRef == RPLTypes.tCstr) // String
            {
                // A sketch's string carries its position: x at nibble 8 and y at nibble 12 of its
                // data. In writeAplet's output those places hold 0.
                x = (int) readParticularNibbles(2, dataLocation + 8);
                y = (int) readParticularNibbles(2, dataLocation + 12);
            } else if (tokenRef == RPLTypes.tGrob) { // Grob
                // The first 5-nibble grob field goes into the local named width and is passed on
                // as recordSketch's height. The second field becomes its width, matching
                // writeAplet, which writes HEIGHT_MAX and then WIDTH_MAX.
                width = readParticularNibbles(5, dataLocation);
                height = readParticularNibbles(5, dataLocation + 5);
                recordSketch(x, y, height, width, dataLocation + 10);
                // A grob with no preceding string is placed at 0,0.
                x = 0;
                y = 0; // clear for next sketch
            }
        }

        // Get Note
        bufferPosition = lastDirectoryObject - 5
                - (int) readParticularNibbles(5, lastDirectoryObject - 7);
        // Steps back one entry to the note. The link 7 nibbles before an entry gives the distance,
        // so the previous entry starts at position - 5 - link.
        lastDirectoryObject = bufferPosition;

        // If the entry is not a string, the note is left empty, but the walk still goes on from
        // this entry.
        justRead = getNibbles(5);
        if (justRead != docstr) {
            noteText = "";
        } else {
            tokenDelimiter = false;
            decompile();
            tokenDelimiter = true;
            noteText = HPCharSet
                    .binToUnicode(stringToBytes(dataString));
        }

        // Alternate Views
        bufferPosition = lastDirectoryObject - 5
                - (int) readParticularNibbles(5, lastDirectoryObject - 7);
        // Steps back one more entry to the alternate views.
        lastDirectoryObject = bufferPosition;

        altViews.removeAllElements();
        readViews = true;

        justRead = getNibbles(5);
        if (justRead == dolist) {
            justRead = getNibbles(5);
            while (justRead != semi) {
                if (justRead == dolist) {
                    justRead = getNibbles(5);
                    while (justRead != semi) {
                        tokenDelimiter = false;
                        decompile();
                        tokenDelimiter = true;
                        dataString = HPCharSet
                                .binToUnicode(stringToBytes(dataString));
                        altViews.addElement(dataString);
                    }
                    justRead = getNibbles(5);
                } else {
                    return false;
                }
            }
            justRead = getNibbles(5);
        }

        // View-only decoding ends here, so later tokens decode as hex again.
        readViews = false;
        numberIndependent = "[]";

        // Extra

        bufferPosition = lastDirectoryObject - 5
                - (int) readParticularNibbles(5, lastDirectoryObject - 7);
        // Steps back to the entry before the views. Every entry from here back to firstNonStandard
        // is kept as a raw extra object.
        lastDirectoryObject = bufferPosition;

        other.removeAllElements();
        while (firstNonStandard <= lastDirectoryObject) {
            justRead = getNibbles(5);
            interpretToken(lookUp(justRead));

            // The object's nibble length is n = bufferPosition - 5 - start, because interpretToken
            // has already read 5 nibbles past it. The array holds a parity byte plus ceil(n/2)
            // data bytes; for example, n=13 gives 1 + 7 bytes.
            byte[] rawObject = new byte[((bufferPosition - 5 - lastDirectoryObject + 1) / 2) + 1];
            // Byte 0 records whether n is odd, so writeAplet can emit one fewer nibble from the
            // last byte.
            rawObject[0] = (byte) ((bufferPosition - 5 - lastDirectoryObject) & 0x01);
            for (int i = 1; i < rawObject.length; i++) {
                rawObject[i] = (byte) readParticularNibbles(2, lastDirectoryObject
                        + (i - 1) * 2);
            }
            // Entries are collected last-to-first; writeAplet writes them in reverse index order,
            // which restores the file order.
            other.add(rawObject);
            bufferPosition = lastDirectoryObject - 5
                    - (int) readParticularNibbles(5, lastDirectoryObject - 7);
            lastDirectoryObject = bufferPosition;
        }

        return true;
    }

    private long readParticularNibbles(int number, int location) {
        // Reads from an arbitrary position and then restores the cursor, so callers can peek
        // without disturbing the stream.
        int tempLocation = bufferPosition;
        long tempNumber;

        bufferPosition = location;
        tempNumber = getNibbles(number);
        bufferPosition = tempLocation;
        return tempNumber;
    }

    /**
     * This method is used to actually create the bitmap of the Aplet sketch
     * based on the Grob data we encountered while decoding the directory
     * earlier.
     */
    private void recordSketch(int x, int y, long width, long height, int location) {
        int tempSketch[]; // 18 bytes per row
        int bytesPerLine;

        // Sketches beyond MAX_SKETCHES are reported and dropped.
        if (sketchNumber >= MAX_SKETCHES) {
            System.out.println("Too many sketches.");
            return;
        }
        if (checkBounds(x, y, width, height)) {
            // Grob rows are padded to whole bytes; for example, width 131 gives (131+7)/8 = 17
            // bytes, read as 34 nibbles per row.
            bytesPerLine = (int) ((width + 7) / 8);
            // The bitmap is 64 rows of 18 bytes. It starts all ones, and each grob pixel clears a
            // bit; the final inversion turns cleared bits into set pixels.
            tempSketch = new int[1152];

            Arrays.fill(tempSketch, 255);

            // Byte index of the top-left pixel; x % 8 then becomes the bit shift within that byte.
            int position = ((x / 8) + y * 18);
            x %= 8; // bit offset within the first byte

            while (height != 0) //
            {
                for (int i = 0; i < bytesPerLine; i++) {
                    // The first nibble of each pair is bit-reversed and goes into the high half,
                    // so the leftmost pixel ends up as the byte's top bit.
                    int newLine = (reverseNibble[(int) readParticularNibbles(1,
                            location++)] << 4);
                    newLine |= (reverseNibble[(int) readParticularNibbles(1,
                            location++)]);
                    // The byte is split across two bitmap bytes at the bit offset. When the offset
                    // is 0, newLine << 8 touches only bits above 0xFF, which the final & 0xff
                    // drops.
                    tempSketch[position + i] &= (~(newLine >> x));
                    tempSketch[position + i + 1] &= (~(newLine << (8 - x)));
                }
                height--;
                position += 18;
            }
            // Inverts back so that set bits are drawn pixels, and masks each value to one byte.
            for (int i = 0; i < tempSketch.length; i++) {
                tempSketch[i] = ~(tempSketch[i]) & 0xff;
            }
            sketchSet[sketchNumber++] = tempSketch;
        } else {
            System.out.println("Invalid location/dimension.");
        }
    }

    /** Writing method starts here */
    private void setNibble(byte nibble) {
        // Grows the buffer until the byte under the cursor exists.
        while ((bufferPosition >> 1) >= buffer.length) {
            increaseBufferSize();
        }

        // Bits are ORed in, so the nibble written must still be zero. Gaps skipped by advancing
        // bufferPosition therefore stay zero.
        if ((bufferPosition & 1) == 1) {
            buffer[(bufferPosition++) >> 1] |= ((nibble & 0x0F) << 4);
        } else {
            buffer[(bufferPosition++) >> 1] |= (nibble & 0x0F);
        }
    }

    private void setNibbles(long nibbles, int number) {
        int shift = 0;
        // Emits the value little-endian, lowest nibble first, as getNibbles expects. Counts
        // outside 1..8 write nothing.
        if (number < 1 || number > 8) {
            return;
        }
        for (int i = 0; i < number; i++) {
            setNibble((byte) ((nibbles >> shift) & 0x0F));
            shift += 4;
        }
    }

    /**
     * Converts a string containing byte values into an array of those bytes.
     * Used for converting the note and alternate views to binary.
     * 
     * @return An array of bytes with values equal to the characters in
     *         byteString.
     */
    private byte[] stringToBytes(String byteString) {
        byte[] result = new byte[byteString.length()];
        for (int i = 0; i < byteString.length(); i++) {
            result[i] = (byte) byteString.charAt(i);
        }
        return result;
    }

    /**
     * <p>
     * Encodes the Aplet directory: ROM pointers, shared reals and integers,
     * extra objects, alternate views, note and sketches.
     * </p>
     */
    private byte[] writeAplet() {
        byte[] otherBytes;
        ListIterator li;

        // Writing starts from an empty buffer that grows as nibbles are set, so any earlier read
        // buffer is dropped.
        buffer = new byte[0];
        bufferPosition = 0;

        setNibbles(dorrp, 5);
        setNibbles(libraryID, 3);

        // Remembers where the directory size goes; it is filled in once the sketch list's position
        // is known.
        lastDirectoryObject = bufferPosition;

        bufferPosition += 5; // directory size, written at the end
        // Leaves 7 zero nibbles, which readAplet skips.
        bufferPosition += 7;

        // Set so that the first link written, for the first shared real, points back to the ROM
        // pointer list. With the list at nibble 20, readAplet's position - 5 - link lands on 20.
        linkOffset = bufferPosition - 2;

        // The six ROM pointers go out as a list of ROMPTR tokens, 5 + 6 nibbles each, ended by
        // SEMI.
        setNibbles(dolist, 5);
        for (int i = 0; i < 6; i++) {
            setNibbles(doromp, 5);
            setNibbles(romPointers[i], 6);
        }
        setNibbles(semi, 5);

        // Shared values are written in a fixed interleaving: reals 0–11, bint 0, reals 12–14,
        // bints 1–3, reals 15–20, bints 4–11. That covers all 21 reals and 12 integers.
        for (int i = 0; i < 12; i++) {
            // Each entry is a 5-nibble link giving the distance from the end of the previous link,
            // then 2 zero nibbles, then the object.
            setNibbles(bufferPosition - linkOffset, 5);
            linkOffset = bufferPosition;
            bufferPosition += 2;

            setNibbles(doreal, 5);
            for (int j = 0; j < 8; j++) {
                setNibbles(real[i][j], 2);
            }
        }

        for (int i = 0; i < 1; i++)
        {
            setNibbles(bufferPosition - linkOffset, 5);
            linkOffset = bufferPosition;
            bufferPosition += 2;
            setNibbles(dobint, 5);
            setNibbles(bint[i], 5);
        }
        for (int i = 12; i < 15; i++)
        {
            setNibbles(bufferPosition - linkOffset, 5);
            linkOffset = bufferPosition;
            bufferPosition += 2;
            setNibbles(doreal, 5);
            for (int j = 0; j < 8; j++) {
                setNibbles(real[i][j], 2);
            }
        }
        for (int i = 1; i < 4; i++)
        {
            setNibbles(bufferPosition - linkOffset, 5);
            linkOffset = bufferPosition;
            bufferPosition += 2;
            setNibbles(dobint, 5);
            setNibbles(bint[i], 5);
        }
        for (int i = 15; i <= 20; i++)
        {
            setNibbles(bufferPosition - linkOffset, 5);
            linkOffset = bufferPosition;
            bufferPosition += 2;

            setNibbles(doreal, 5);
            for (int j = 0; j < 8; j++) {
                setNibbles(real[i][j], 2);
            }
        }
        for (int i = 4; i <= 11; i++) {
            setNibbles(bufferPosition - linkOffset, 5);
            linkOffset = bufferPosition;
            bufferPosition += 2;

            setNibbles(dobint, 5);
            setNibbles(bint[i], 5);
        }

        for (int i = other.size() - 1; i >= 0; i--) {
            otherBytes = (byte[]) other.get(i);

            setNibbles(bufferPosition - linkOffset, 5);
            linkOffset = bufferPosition;
            bufferPosition += 2;

            // Writes the data bytes between the parity byte and the last byte as full two-nibble
            // bytes.
            for (int j = 1; j < otherBytes.length - 1; j++) {
                setNibbles(otherBytes[j], 2);
            }

            // The last byte contributes 2 nibbles, or 1 when the parity flag is set; for example,
            // 13 nibbles come from 6 full bytes plus one.
            setNibbles(otherBytes[otherBytes.length - 1], 2 - otherBytes[0]);
        }

        setNibbles(bufferPosition - linkOffset, 5);
        linkOffset = bufferPosition;
        bufferPosition += 2;

        // Alternate views go out as a list of groups: each group is a list of two strings and a
        // letter token, closed by SEMI.
        setNibbles(dolist, 5);

        li = altViews.listIterator();
        // dataValue is reused as the position within the current group, counting 0, 1, 2.
        dataValue = 0;
        while (li.hasNext()) {
            dataString = (String) li.next();
            switch ((int) dataValue) {
            // Case 0 opens a group list and falls through into case 1 to write the first string.
            case 0:
                setNibbles(dolist, 5);
            case 1:
                setNibbles(docstr, 5);

                otherBytes = HPCharSet.unicodeToBinary(dataString);
                setNibbles((otherBytes.length * 2) + 5, 5);

                for (int i = 0; i < otherBytes.length; i++) {
                    setNibbles(otherBytes[i], 2);
                }
                dataValue++;
                break;
            // The third item is a letter, encoded as (letter - 'A') * 10 + rpl_zero. For example,
            // 'C' gives rpl_zero + 20. The group is then closed.
            case 2:
                setNibbles((((dataString.charAt(0) - 65) * 10) + rpl_zero),
                        5);
                setNibbles(semi, 5);
                dataValue = 0;
                break;
            }
        }
        setNibbles(semi, 5);

        setNibbles(bufferPosition - linkOffset, 5);
        linkOffset = bufferPosition;
        bufferPosition += 2;

        // The note is a string whose size field counts its own 5 nibbles plus two per byte.
        setNibbles(docstr, 5);
        otherBytes = HPCharSet.unicodeToBinary(noteText);

        setNibbles((otherBytes.length * 2) + 5, 5);

        for (int i = 0; i < otherBytes.length; i++) {
            setNibbles(otherBytes[i], 2);
        }

        // The link before the sketch list. The directory size is measured from its size field up
        // to this point, which is the value readAplet uses to jump to the sketch list.
        setNibbles(bufferPosition - linkOffset, 5);
        linkOffset = bufferPosition;
        writeParticularNibbles(bufferPosition - lastDirectoryObject, 5,
                lastDirectoryObject);

        // The 2-nibble gap after the final link, matching every other entry.
        bufferPosition += 2;

        setNibbles(dolist, 5);
        for (int i = 0; i < sketchNumber; i++) // Sketches
        {

            setNibbles(docstr, 5);
            // Size 21 is 5 plus the 16 nibbles below: the width and height bytes and two zero
            // position bytes, each followed by a 2-nibble gap. readAplet reads x and y from the
            // zero bytes.
            setNibbles(21, 5);
            setNibbles(WIDTH_MAX, 2);
            bufferPosition += 2;
            setNibbles(HEIGHT_MAX, 2);
            bufferPosition += 2;
            setNibbles(0, 2);
            bufferPosition += 2;
            setNibbles(0, 2);
            bufferPosition += 2;
            // 2191 matches the 15 nibbles of size, height and width plus the 64 rows × 34 nibbles
            // written by the loop below.
            setNibbles(dogrob, 5);
            setNibbles(2191, 5);
            setNibbles(HEIGHT_MAX, 5);
            setNibbles(WIDTH_MAX, 5); // sketch dimensions;

            // Writes 17 of each row's 18 bitmap bytes, high nibble first and each bit-reversed,
            // which mirrors how recordSketch unpacked them.
            for (int j = 0; j < sketchSet[i].length; j++) {
                if (j % 18 != 17) {
                    setNibbles(
                            reverseNibble[(sketchSet[i][j] >> 4) & 15],
                            1);
                    setNibbles(reverseNibble[sketchSet[i][j] & 15], 1);
                }
            }
        }

        // Closes the sketch list. No link follows it, because readAplet reaches it through the
        // directory size.
        setNibbles(semi, 5);

        return buffer;
    }

    /**
     * Writes a number with specific number of nibbles to a valid location in
     * the buffer.
     * 
     * @param nibbles
     *            The number to write to the Setter method.
     * @param number
     *            The number of nibbles to write to the Setter method.
     * @param location
     *            A valid location in the buffer to write the object to.
     */
    private void writeParticularNibbles(long nibbles, int number, int location) {
        int tempLocation = bufferPosition;

        // Used to fill the reserved directory-size field after the fact. Because setNibble ORs
        // bits, this relies on the field still being zero.
        bufferPosition = location;
        setNibbles(nibbles, number);
        bufferPosition = tempLocation;
    }
}
