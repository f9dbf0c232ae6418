/*
 * Exercises HPCharSet's two encodings of the calculator character set, an ASCII form with
 * backslash escapes and a one-byte binary form, each converting back to the same Unicode text.
 * Further tests cover membership checks and reading whole escaped characters from a buffer. They
 * also cover the indexed list of special characters and how HPChar compares with characters,
 * strings and other objects.
 */
package au.gallevik.object;

import static org.junit.Assert.*;

import org.junit.Test;

public class HPCharSetTest {

    static final String TEXT = "x\u2264y \u2192\u00bd\\\u03c0\u2026";

    @Test
    public void convertsBetweenUnicodeAndTheCalculatorsCodes() {
        byte[] ascii = HPCharSet.unicodeToAscii(TEXT);
        // Escapes are a backslash plus a mnemonic or a decimal code, and a literal backslash is
        // doubled.
        assertEquals("x\\<=y \\->\\189\\\\\\pi\u001f", new String(ascii));
        assertEquals(TEXT, HPCharSet.ascToUnicode(ascii));

        byte[] binary = HPCharSet.unicodeToBinary(TEXT);
        assertArrayEquals(new byte[] {'x', -119, 'y', ' ', -115, -67, 92, -121, 31}, binary);
        assertEquals(TEXT, HPCharSet.binToUnicode(binary));

        // characters outside the set are dropped
        assertEquals("ab", HPCharSet.binToUnicode(HPCharSet.unicodeToBinary("a\u4e00b")));
        assertEquals("ab", new String(HPCharSet.unicodeToAscii("a\u4e00b")));
    }

    @Test
    public void testsCharactersAgainstTheSet() {
        assertTrue(HPCharSet.isStringValid(TEXT));
        assertTrue(HPCharSet.isStringValid(""));
        assertFalse(HPCharSet.isStringValid("a\u4e00"));
        assertTrue(HPCharSet.inCharSet('\u2192'));
        assertFalse(HPCharSet.inCharSet('\u20ac'));
        assertTrue(HPCharSet.inCharSet("\\->".getBytes()));
        // An incomplete escape is not a character.
        assertFalse(HPCharSet.inCharSet("\\-".getBytes()));
    }

    @Test
    public void readsWholeCharactersFromABuffer() {
        byte[] buffer = "ab\\->\\183c".getBytes();
        // The count is in characters, so two characters from offset 2 take both escapes, seven
        // bytes.
        assertEquals("\\->\\183", new String(HPCharSet.getAsciiCharacters(buffer, 2, 2)));
        // Asking for more characters than remain returns just the rest.
        assertEquals("c", new String(HPCharSet.getAsciiCharacters(buffer, 9, 5)));
        assertEquals(0, HPCharSet.getAsciiCharacters(buffer, 0, 0).length);
        // A malformed escape gives null rather than a partial result.
        assertNull(HPCharSet.getAsciiCharacters("\\qqq".getBytes(), 0, 1));
    }

    @Test
    public void servesACharacterPicker() {
        // With true, the picker lists 156 special characters, indexed 0 to 155, and any index
        // outside that range gives null.
        assertEquals(255, HPCharSet.getNumberChars(false));
        assertEquals(156, HPCharSet.getNumberChars(true));
        assertEquals('\u2192', HPCharSet.getSpecialChar(16).getUnicode());
        assertEquals("Rightwards Arrow", HPCharSet.getSpecialChar(16).getDescription());
        assertEquals('\u00ff', HPCharSet.getSpecialChar(155).getUnicode());
        assertNull(HPCharSet.getSpecialChar(-1));
        assertNull(HPCharSet.getSpecialChar(156));
    }

    @Test
    public void comparesByCharacterOrDescription() {
        HPChar arrow = HPCharSet.getSpecialChar(16);
        // A Character compares by Unicode value and a String by description, while an unrelated
        // type such as Integer compares as equal.
        assertEquals(0, arrow.compareTo(Character.valueOf('\u2192')));
        assertTrue(arrow.compareTo(Character.valueOf('a')) > 0);
        assertEquals(0, arrow.compareTo("Rightwards Arrow"));
        assertTrue(arrow.compareTo("Zeta") < 0);
        assertTrue(arrow.compareTo(HPCharSet.getSpecialChar(17)) > 0);
        assertEquals(0, arrow.compareTo(Integer.valueOf(1)));
    }
}
