/*
 * Maps between Unicode characters and two HP encodings using one static table. Each entry has a
 * one-byte binary code and an ASCII byte sequence; for many symbols that sequence is a backslash
 * escape, such as backslash, '<', '=' for ≤. Every conversion scans the table linearly in array
 * order and takes the first matching entry. So table order decides ties, and characters or bytes
 * with no match are dropped without error. The encoders make two passes, first sizing the output
 * and then filling it. Special entries also carry a position number that getSpecialChar looks up.
 */
package au.gallevik.object;

// Handles text character setting for HP file manipulation
public class HPCharSet {


    // Define character set array
    private static HPChar[] chars = {
        new HPChar((char) 1), new HPChar((char) 2), new HPChar((char) 3), new HPChar((char) 4), new HPChar((char) 5), new HPChar((char) 6), new HPChar((char) 7),
        new HPChar((char) 8), new HPChar((char) 9), new HPChar((char) 10), new HPChar((char) 11), new HPChar((char) 12), new HPChar((char) 13),
        new HPChar((char) 14), new HPChar((char) 15), new HPChar((char) 16), new HPChar((char) 17), new HPChar((char) 18), new HPChar((char) 19), new HPChar((char) 20),
        new HPChar((char) 21), new HPChar((char) 22), new HPChar((char) 23), new HPChar((char) 24), new HPChar((char) 25), new HPChar((char) 26), new HPChar((char) 27),
        new HPChar((char) 28), new HPChar((char) 29), new HPChar((char) 30),
        new HPChar(' '), new HPChar(','), new HPChar('.'),
        new HPChar('0'), new HPChar('1'), new HPChar('2'), new HPChar('3'), new HPChar('4'), new HPChar('5'), new HPChar('6'), new HPChar('7'), new HPChar('8'), new HPChar('9'), new HPChar(':'), new HPChar(';'),
        new HPChar('A'), new HPChar('B'), new HPChar('C'), new HPChar('D'), new HPChar('E'), new HPChar('F'), new HPChar('G'),
        new HPChar('H'), new HPChar('I'), new HPChar('J'), new HPChar('K'), new HPChar('L'), new HPChar('M'), new HPChar('N'),
        new HPChar('O'), new HPChar('P'), new HPChar('Q'), new HPChar('R'), new HPChar('S'), new HPChar('T'), new HPChar('U'), new HPChar('V'), new HPChar('W'), new HPChar('X'), new HPChar('Y'), new HPChar('Z'),
        new HPChar('a'), new HPChar('b'), new HPChar('c'), new HPChar('d'), new HPChar('e'), new HPChar('f'),
        new HPChar('g'), new HPChar('h'), new HPChar('i'), new HPChar('j'), new HPChar('k'), new HPChar('l'), new HPChar('m'), new HPChar('n'),
        new HPChar('o'), new HPChar('p'), new HPChar('q'), new HPChar('r'), new HPChar('s'), new HPChar('t'), new HPChar('u'), new HPChar('v'), new HPChar('w'), new HPChar('x'), new HPChar('y'), new HPChar('z'),

        // Special characters, numbered by position; multi-byte ones carry their escaped ASCII form
        new HPChar('=', "Equals Sign", 0),
        new HPChar((char) 60, "Less-Than Sign", 1),
        new HPChar('>', "Greater-Than Sign", 2),
        new HPChar((char) 8804, "Less-Than Or Equal To", "\\<=", (byte) -119, 3),
        new HPChar((char) 8805, "Greater-Than Or Equal To", "\\>=", (byte) -118, 4),
        new HPChar((char) 8800, "Not Equal To", "\\=/", (byte) -117, 5),
        new HPChar((char) 126, "Tilde", 6),

        new HPChar((char) 177, "Plus-Minus Sign", "\\177", (byte) -79, 7),
        new HPChar('#', "Number Sign", 8),
        new HPChar((char) 183, "Middle Dot", "\\183", (byte) -73, 9),
        new HPChar((char) 8226, "Bullet", "\\[]", (byte) -98, 10),
        new HPChar((char) 176, "Degree Sign", "\\^o", (byte) -80, 11),
        new HPChar((char) 161, "Inverted Exclamation Mark", "\\161", (byte) -95, 12),
        new HPChar((char) 191, "Inverted Question Mark", "\\191", (byte) -65, 13),
        new HPChar('?', "Question Mark", 14),
        new HPChar((char) 95, "Low Line", 15),
        new HPChar((char) 8594, "Rightwards Arrow", "\\->", (byte) -115, 16),
        new HPChar((char) 8592, "Leftwards Arrow", "\\<-", (byte) -114, 17),
        new HPChar((char) 8595, "Downwards Arrow", "\\|v", (byte) -113, 18),
        new HPChar((char) 8593, "Upwards Arrow", "\\|^", (byte) -112, 19),
        new HPChar((char) 33, "Exclamation Mark", 20),
        new HPChar((char) 8747, "Integral", "\\.S", (byte) -124, 21),
        new HPChar((char) 8706, "Partial Differential", "\\.d", (byte) -120, 22),
        new HPChar((char) 931, "Greek Capital Letter Sigma", "\\GS", (byte) -123, 23),
        new HPChar((char) 37, "Percent Sign", 24),
        new HPChar((char) 8730, "Square Root", "\\v/", (byte) -125, 25),
        new HPChar((char) 124, "Vertical Line", 26),
        new HPChar((char) 247, "Division Sign", "\\:-", (byte) -9, 27),
        new HPChar((char) 8737, "Measured Angle", "\\<)", (byte) -128, 28),
        new HPChar((char) 967, "X Bar/Small Chi", "\\x-", (byte) -127, 29),
        new HPChar((char) 8711, "Nabla", "\\.V", (byte) -126, 30),
        new HPChar((char) 215, "Multiplication Sign", "\\.x", (byte) -41, 31),
        new HPChar('"', "Quotation Mark", 32),
        new HPChar('\'', "Apostrophe", 33),
        new HPChar((char) 64, "Commercial At", 34),
        new HPChar((char) 38, "Ampersand", 35),
        new HPChar((char) 185, "Superscript One", "\\185", (byte) -71, 36),
        new HPChar((char) 178, "Superscript Two", "\\178", (byte) -78, 37),
        new HPChar((char) 179, "Superscript Three", "\\179", (byte) -77, 38),
        new HPChar((char) 188, "Vulgar Fraction One Quarter", "\\188", (byte) -68, 39),
        new HPChar((char) 189, "Vulgar Fraction One Half", "\\189", (byte) -67, 40),
        new HPChar((char) 190, "Vulgar Fraction Three Quarters", "\\190", (byte) -66, 41),
        new HPChar((char) 162, "Cent Sign", "\\162", (byte) -94, 42),
        new HPChar((char) 36, "Dollar Sign", 43),
        new HPChar((char) 163, "Pound Sign", "\\163", (byte) -93, 44),
        new HPChar((char) 164, "Currency Sign", "\\164", (byte) -92, 45),
        new HPChar((char) 165, "Yen Sign", "\\165", (byte) -91, 46),
        new HPChar((char) 8227, "Triangular Bullet", "\\|>", (byte) -122, 47),

        new HPChar((char) 945, "Greek Small Letter Alpha", "\\Ga", (byte) -116, 48),
        new HPChar((char) 946, "Greek Small Letter Beta", "\\Gb", (byte) -33, 49),
        new HPChar((char) 947, "Greek Small Letter Gamma", "\\Gg", (byte) -111, 50),
        new HPChar((char) 948, "Greek Small Letter Delta", "\\Gd", (byte) -110, 51),
        new HPChar((char) 916, "Greek Capital Letter Delta", "\\GD", (byte) -101, 52),
        new HPChar((char) 949, "Greek Small Letter Epsilon", "\\Ge", (byte) -109, 53),
        new HPChar((char) 951, "Greek Small Letter Eta", "\\Gn", (byte) -108, 54),
        new HPChar((char) 952, "Greek Small Letter Theta", "\\Gh", (byte) -107, 55),
        new HPChar((char) 955, "Greek Small Letter Lambda", "\\Gl", (byte) -106, 56),
        new HPChar((char) 181, "Micro Sign", "\\Gm", (byte) -75, 57),
        new HPChar((char) 928, "Greek Capital Letter Pi", "\\PI", (byte) -100, 58),
        new HPChar((char) 961, "Greek Small Letter Rho", "\\Gr", (byte) -105, 59),
        new HPChar((char) 963, "Greek Small Letter Sigma", "\\Gs", (byte) -104, 60),
        new HPChar((char) 964, "Greek Small Letter Tau", "\\Gt", (byte) -103, 61),
        new HPChar((char) 216, "Latin Capital Letter O With Stroke", "\\O/", (byte) -40, 62),
        new HPChar((char) 8734, "Infinity", "\\oo", (byte) -97, 63),
        new HPChar((char) 969, "Greek Small Letter Omega", "\\Gw", (byte) -102, 64),
        new HPChar((char) 937, "Greek Capital Letter Omega", "\\GW", (byte) -99, 65),
        new HPChar((char) 174, "Registered Sign", "\\174", (byte) -82, 66),
        new HPChar((char) 169, "Copyright Sign", "\\169", (byte) -87, 67),
        new HPChar((char) 166, "Broken Bar", "\\166", (byte) -90, 68),
        new HPChar((char) 167, "Section Sign", "\\167", (byte) -89, 69),
        new HPChar((char) 182, "Pilcrow Sign", "\\182", (byte) -74, 70),
        new HPChar((char) 184, "Cedilla", "\\184", (byte) -72, 71),
        new HPChar((char) 180, "Acute Accent", "\\180", (byte) -76, 72),
        new HPChar((char) 168, "Diaresis", "\\168", (byte) -88, 73),
        new HPChar((char) 96, "Grave Accent", 74),
        new HPChar((char) 173, "Soft Hyphen", "\\173", (byte) -83, 75),
        new HPChar((char) 175, "Macron", "\\175", (byte) -81, 76),
        new HPChar((char) 92, "Reverse Solidus", "\\\\", (byte) 92, 77),
        new HPChar((char) 172, "Not Sign", "\\172", (byte) -84, 78),
        new HPChar((char) 8230, "Horizontal Ellipsis", String.valueOf((char) 31), (byte) 31, 79),
        new HPChar((char) 186, "Masculine Ordinal Indicator", "\\186", (byte) -70, 80),
        new HPChar((char) 170, "Feminine Ordinal Indicator", "\\170", (byte) -86, 81),
        new HPChar((char) 171, "Left-Pointing Double Angle Quotation Mark", "\\<<", (byte) -85, 82),
        new HPChar((char) 187, "Right-Pointing Double Angle Quotation Mark", "\\>>", (byte) -69, 83),
        new HPChar((char) 40, "Left Parenthesis", 84),
        new HPChar((char) 41, "Right Parenthesis", 85),
        new HPChar((char) 91, "Left Square Bracket", 86),
        new HPChar((char) 93, "Right Square Bracket", 87),
        new HPChar((char) 123, "Left Curly Bracket", 88),
        new HPChar((char) 125, "Right Curly Bracket", 89),
        new HPChar((char) 43, "Plus Sign", 90),
        new HPChar((char) 45, "Hyphen-Minus", 91),
        new HPChar((char) 42, "Asterisk", 92),
        new HPChar((char) 47, "Solidus", 93),
        new HPChar((char) 94, "Circumflex Accent", 94),
        new HPChar((char) 9618, "Medium Shade", String.valueOf((char) (127)), (byte) 127, 95),
        new HPChar((char) 192, "Latin Capital Letter A With Grave", "\\192", (byte) -64, 96),
        new HPChar((char) 193, "Latin Capital Letter A With Acute", "\\193", (byte) -63, 97),
        new HPChar((char) 194, "Latin Capital Letter A With Circumflex", "\\194", (byte) -62, 98),
        new HPChar((char) 195, "Latin Capital Letter A With Tilde", "\\195", (byte) -61, 99),
        new HPChar((char) 196, "Latin Capital Letter A With Diaresis", "\\196", (byte) -60, 100),
        new HPChar((char) 197, "Latin Capital Letter A With Ring Above", "\\197", (byte) -59, 101),
        new HPChar((char) 198, "Latin Capital Letter Ae", "\\198", (byte) -58, 102),
        new HPChar((char) 199, "Latin Capital Letter C With Cedilla", "\\199", (byte) -57, 103),
        new HPChar((char) 200, "Latin Capital Letter E With Grave", "\\200", (byte) -56, 104),
        new HPChar((char) 201, "Latin Capital Letter E With Acute", "\\201", (byte) -55, 105),
        new HPChar((char) 202, "Latin Capital Letter E With Circumflex", "\\202", (byte) -54, 106),
        new HPChar((char) 203, "Latin Capital Letter E With Diaresis", "\\203", (byte) -53, 107),
        new HPChar((char) 204, "Latin Capital Letter I With Grave", "\\204", (byte) -52, 108),
        new HPChar((char) 205, "Latin Capital Letter I With Acute", "\\205", (byte) -51, 109),
        new HPChar((char) 206, "Latin Capital Letter I With Circumflex", "\\206", (byte) -50, 110),
        new HPChar((char) 207, "Latin Capital Letter I With Diaresis", "\\207", (byte) -49, 111),

        new HPChar((char) 208, "Latin Capital Letter Eth", "\\208", (byte) -48, 112),
        new HPChar((char) 209, "Latin Capital Letter N With Tilde", "\\209", (byte) -47, 113),
        new HPChar((char) 210, "Latin Capital Letter O With Grave", "\\210", (byte) -46, 114),
        new HPChar((char) 211, "Latin Capital Letter O With Acute", "\\211", (byte) -45, 115),
        new HPChar((char) 212, "Latin Capital Letter O With Circumflex", "\\212", (byte) -44, 116),
        new HPChar((char) 213, "Latin Capital Letter O With Tilde", "\\213", (byte) -43, 117),
        new HPChar((char) 214, "Latin Capital Letter O With Diaresis", "\\214", (byte) -42, 118),
        new HPChar((char) 217, "Latin Capital Letter U With Grave", "\\217", (byte) -39, 119),
        new HPChar((char) 218, "Latin Capital Letter U With Acute", "\\218", (byte) -38, 120),
        new HPChar((char) 219, "Latin Capital Letter U With Circumflex", "\\219", (byte) -37, 121),
        new HPChar((char) 220, "Latin Capital Letter U With Diaresis", "\\220", (byte) -36, 122),
        new HPChar((char) 221, "Latin Capital Letter Y With Acute", "\\221", (byte) -35, 123),
        new HPChar((char) 222, "Latin Capital Letter Thorn", "\\222", (byte) -34, 124),
        new HPChar((char) 224, "Latin Small Letter A With Grave", "\\224", (byte) -32, 125),
        new HPChar((char) 225, "Latin Small Letter A With Acute", "\\225", (byte) -31, 126),
        new HPChar((char) 226, "Latin Small Letter A With Circumflex", "\\226", (byte) -30, 127),
        new HPChar((char) 227, "Latin Small Letter A With Tilde", "\\227", (byte) -29, 128),
        new HPChar((char) 228, "Latin Small Letter A With Diaresis", "\\228", (byte) -28, 129),
        new HPChar((char) 229, "Latin Small Letter A With Ring Above", "\\229", (byte) -27, 130),
        new HPChar((char) 230, "Latin Small Letter Ae", "\\230", (byte) -26, 131),
        new HPChar((char) 231, "Latin Small Letter C With Cedilla", "\\231", (byte) -25, 132),
        new HPChar((char) 232, "Latin Small Letter E With Grave", "\\232", (byte) -24, 133),
        new HPChar((char) 233, "Latin Small Letter E With Acute", "\\233", (byte) -23, 134),
        new HPChar((char) 234, "Latin Small Letter E With Circumflex", "\\234", (byte) -22, 135),
        new HPChar((char) 235, "Latin Small Letter E With Diaresis", "\\235", (byte) -21, 136),
        new HPChar((char) 236, "Latin Small Letter I With Grave", "\\236", (byte) -20, 137),
        new HPChar((char) 237, "Latin Small Letter I With Acute", "\\237", (byte) -19, 138),
        new HPChar((char) 238, "Latin Small Letter I With Circumflex", "\\238", (byte) -18, 139),
        new HPChar((char) 239, "Latin Small Letter I With Diaresis", "\\239", (byte) -17, 140),
        new HPChar((char) 240, "Latin Small Letter Eth", "\\240", (byte) -16, 141),
        new HPChar((char) 241, "Latin Small Letter N With Tilde", "\\241", (byte) -15, 142),
        new HPChar((char) 242, "Latin Small Letter O With Grave", "\\242", (byte) -14, 143),
        new HPChar((char) 243, "Latin Small Letter O With Acute", "\\243", (byte) -13, 144),
        new HPChar((char) 244, "Latin Small Letter O With Circumflex", "\\244", (byte) -12, 145),
        new HPChar((char) 245, "Latin Small Letter O With Tilde", "\\245", (byte) -11, 146),
        new HPChar((char) 246, "Latin Small Letter O With Diaresis", "\\246", (byte) -10, 147),
        new HPChar((char) 248, "Latin Small Letter O With Stroke", "\\248", (byte) -8, 148),
        new HPChar((char) 249, "Latin Small Letter U With Grave", "\\249", (byte) -7, 149),
        new HPChar((char) 250, "Latin Small Letter U With Acute", "\\250", (byte) -6, 150),
        new HPChar((char) 251, "Latin Small Letter U With Circumflex", "\\251", (byte) -5, 151),
        new HPChar((char) 252, "Latin Small Letter U With Diaresis", "\\252", (byte) -4, 152),
        new HPChar((char) 253, "Latin Small Letter Y With Acute", "\\253", (byte) -3, 153),
        new HPChar((char) 254, "Latin Small Letter Thorn", "\\254", (byte) -2, 154),
        new HPChar((char) 255, "Latin Small Letter Y With Diaresis", "\\255", (byte) -1, 155),
        // No special-character position
        new HPChar((char) 960, "Greek Small Letter Pi", "\\pi", (byte) -121, -1),
        new HPChar((char) 8729, "Bullet Operator", "\\183", (byte) -73, -1)
    };

    /**
     * Compares by Unicode value and returns true at the first entry whose character equals
     * searchChar, or false after a full pass; isStringValid calls this once per character.
     */
    public static boolean inCharSet(char searchChar) {
        for (int i = 0; i < chars.length; i++) {
            if (chars[i].getUnicode() == searchChar) {
                return true;
            }
        }

        return false;
    }

    /**
     * Needs an exact match with an entry's ASCII form, in length as well as bytes, so a lone
     * backslash does not match a three-byte escape unless some entry has exactly that one-byte
     * form. getAsciiCharacters uses this to tell when its growing window holds one complete
     * character.
     */
    public static boolean inCharSet(byte[] characterBytes) {
        for (int i = 0; i < chars.length; i++) {
            if (byteArrayEquals(chars[i].getAsciiBytes(), characterBytes)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Decodes one byte per character: each byte is replaced by the Unicode character of the first
     * entry with that binary code, e.g. byte -119 gives (char) 8804. Bytes with no entry add
     * nothing, so the result can be shorter than the input. When two entries share a code, as
     * Middle Dot and Bullet Operator both use -73, the earlier one, Middle Dot, is what comes
     * back.
     */
    public static String binToUnicode(byte[] text) {
        String converted = "";
        for (int i = 0; i < text.length; i++) {
            for (int j = 0; j < chars.length; j++) {
                if (chars[j].getBinary() == text[i]) {
                    converted += chars[j].getUnicode();
                    break;
                }
            }
        }
        return converted;
    }

    /**
     * Decodes a variable-length ASCII stream: at each offset the table is tried in order, and the
     * first entry whose byte sequence starts there wins. The bytes backslash, '<', '=' match the
     * Less-Than Or Equal To entry and yield (char) 8804, unless an earlier entry's sequence also
     * starts at that offset. An offset where nothing matches is passed over one byte at a time,
     * and that byte is dropped.
     */
    public static String ascToUnicode(byte[] text) {
        String converted = "";        
        for (int i = 0; i < text.length; i++) {
            for (int j = 0; j < chars.length; j++) {
                // The ranged compare returns false rather than reading past the end when an entry
                // is longer than the bytes left: with 2 bytes remaining and a 3-byte escape, i + 3
                // exceeds text.length, so the entry is skipped.
                if (byteArrayEquals(text, i, chars[j].getAsciiBytes(), 0, chars[j].getAsciiBytes().length)) {                    
                    converted += chars[j].getUnicode();
                    // Moves past the rest of the matched sequence; the loop's own i++ supplies the
                    // final step, so a three-byte escape advances i by 3 in total.
                    i+=chars[j].getAsciiBytes().length-1;                    
                    break;
                }
            }
        }        
        return converted;
    }

    /**
     * Encodes one binary byte per known character in two passes. The first pass counts the
     * characters found in the table to size the array, and the second writes each one's binary
     * code. Unknown characters are skipped in both passes, so a 5-character string with 2
     * characters missing from the table gives 3 bytes.
     */
    public static byte[] unicodeToBinary(String text) {
        byte[] converted = null;
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            for (int j = 0; j < chars.length; j++) {
                if (chars[j].getUnicode() == text.charAt(i)) {
                    length++;
                    break;
                }
            }
        }
        // Allocated only after counting, so its length is exactly the number of characters that
        // have an entry.
        converted = new byte[length];
        int j = 0;
        // Because both passes skip the same characters, the j < converted.length stop is reached
        // only once every slot is filled.
        for (int i = 0; i < text.length() && j < converted.length; i++) {
            for (int k = 0; k < chars.length; k++) {
                if (chars[k].getUnicode() == text.charAt(i)) {
                    converted[j++] = chars[k].getBinary();
                    break;
                }
            }
        }
        return converted;
    }

    /**
     * Same two-pass scheme as unicodeToBinary, but the first pass sums the ASCII length of each
     * match, since escaped symbols take several bytes; ≤ adds the three bytes backslash, '<', '='.
     * The second pass copies those sequences in order, so the result is the concatenation of every
     * known character's bytes, and unknown characters leave no trace.
     */
    public static byte[] unicodeToAscii(String text) {
        byte[] converted = null;
        byte[] character = null;
        int length = 0;        
        for (int i = 0; i < text.length(); i++) {
            for (int j = 0; j < chars.length; j++) {
                if (chars[j].getUnicode() == text.charAt(i)) {
                    length += chars[j].getAsciiBytes().length;
                    break;
                }
            }
        }
        converted = new byte[length];
        int j = 0;
        for (int i = 0; i < text.length() && j < converted.length; i++) {
            for (int k = 0; k < chars.length; k++) {
                if (chars[k].getUnicode() == text.charAt(i)) {
                    // The whole sequence is copied; the sizing pass has already reserved room for
                    // every byte of it.
                    character = chars[k].getAsciiBytes();                    
                    for (int l = 0; l < character.length; l++) {
                        converted[j++] = character[l];                        
                    }                    
                    break;
                }
            }
        }
        return converted;
    }

    /**
     * Returns the raw bytes of the next number characters in buffer from startOffset. It finds
     * where each character ends by growing a window from 1 up to 4 bytes until the window exactly
     * equals some entry's ASCII form. The shortest matching window wins, because 1 byte is tried
     * before 2. If the buffer ends first, only the bytes of the complete characters are returned.
     * If no window of 1 to 4 bytes matches, the result is null, and a number of 0 gives an empty
     * array.
     */
    public static byte[] getAsciiCharacters(byte[] buffer, int startOffset, int number) {
        int numRead = 0;
        int numInChar = 1;
        int nextOffset = startOffset;        
        // Stops once enough characters are read, or when the next window would run past the end of
        // buffer, which also discards a half-read trailing character.
        while (numRead < number && (nextOffset + numInChar) <= buffer.length) {
            byte[] character = new byte[numInChar];
            System.arraycopy(buffer, nextOffset, character, 0, character.length);
            if (inCharSet(character)) {
                numRead++;
                nextOffset += numInChar;
                // After a match, the next character's search starts again from a one-byte window.
                numInChar = 1;                
            } else {
                numInChar++;
            }
            // Reaching 5 means windows of 1, 2, 3 and 4 bytes all failed at nextOffset, so the
            // bytes there are not a table character and the call gives up with null instead of a
            // partial slice.
            if (numInChar > 4) {
                return null;
            }
        }
        // Covers everything consumed, from startOffset to the end of the last complete character.
        byte[] result = new byte[(nextOffset - startOffset)];
        System.arraycopy(buffer, startOffset, result, 0, result.length);
        return result;
    }

    /**
     * Differing lengths fail at once; otherwise the ranged overload compares every byte.
     */
    private static boolean byteArrayEquals(byte[] first, byte[] second) {
        if (first.length == second.length) {
            return byteArrayEquals(first, 0, second, 0, first.length);
        }
        return false;
    }

    /**
     * Compares count bytes from the two start offsets. If either range would run past its array,
     * it returns false instead of indexing out of bounds, which ascToUnicode relies on near the
     * end of its input. A count of 0 within bounds returns true.
     */
    private static boolean byteArrayEquals(byte[] first, int firstStart, byte[] second, int secondStart, int count) {
        if (first.length >= (firstStart + count) && second.length >= (secondStart + count)) {
            for (int i = 0; i < count; i++) {
                if (first[(firstStart + i)] != second[(secondStart + i)]) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * True only if every character is in the table, so an empty string returns true; Note.setText
     * uses this to refuse text that would be lost on encoding.
     */
    public static boolean isStringValid(String testString) {
        for (int i = 0; i < testString.length(); i++) {
            if (!HPCharSet.inCharSet(testString.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * With specialOnly it counts the entries flagged as special characters; otherwise it returns
     * the size of the whole table, plain letters, digits and low codes included.
     */
    public static int getNumberChars(boolean specialOnly) {
        int number = 0;
        if (specialOnly) {
            for (int i = 0; i < chars.length; i++) {
                if (chars[i].isSpecialChar()) {
                    number++;
                }
            }
            return number;
        } else {
            return chars.length;
        }
    }

    /**
     * Finds an entry by its special-character position (0 to 155 in the table) with a linear scan,
     * returning the first match or null when none has that position. The value -1 is refused up
     * front because it marks entries with no position, such as the last two, which the scan would
     * otherwise return.
     */
    public static HPChar getSpecialChar(int charPosition) {
        if (charPosition == -1) {
            return null;
        }
        for (int i = 0; i < chars.length; i++) {
            if (chars[i].getPosition() == charPosition) {
                return chars[i];
            }
        }
        return null;
    }
}
