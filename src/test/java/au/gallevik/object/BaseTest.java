/*
 * Tests the header handling that every file object shares. Note and Base decode an ASCII header,
 * where a number between spaces gives the title length, and re-encode it byte for byte. The tests
 * also edit the title and calculator and check that refused edits change nothing. The last test
 * builds Base directly from bytes to cover long titles, binary codes inside an ASCII title, and
 * the binary header, whose title length is a single byte.
 */
package au.gallevik.object;

import static org.junit.Assert.*;

import org.junit.Test;

public class BaseTest {

    @Test
    public void readsAndWritesAHeader() throws Exception {
        // The length 3 counts decoded characters: A, the escape \\-> as one character, then B. So
        // the text starts right after the five title bytes.
        byte[] file = "HP39AscC 3 A\\->Btext".getBytes();
        Base note = Factory.getClassForType(file);
        assertTrue(note.decodeFromFile(file));
        assertEquals(39, note.getCalculator());
        assertEquals("AscC", note.getFileType());
        assertEquals("A\u2192B", note.getTitle());
        assertTrue(note.isAscii());
        assertFalse(note.getModified());
        assertEquals("A\u2192B\nHP39/40G Note\n\ntext", note.toString());
        assertArrayEquals(file, note.encodeForFile());

        assertTrue(note.setTitle("\u00bdX"));
        assertTrue(note.getModified());
        note.setCalculator(38);
        // The title ½X is written as \\189X but is still two characters, so the length field reads
        // 2, and the header now starts HP38.
        assertEquals("HP38AscC 2 \\189Xtext", new String(note.encodeForFile()));
        note.clearModified();
        assertFalse(note.getModified());
    }

    @Test
    public void refusedValuesLeaveTheObjectAlone() throws Exception {
        Note note = new Note();
        assertFalse(note.setTitle("A\u4e00"));
        assertEquals("", note.getTitle());
        assertFalse(note.getModified());
        try {
            // The calculator value 40 throws, and the calculator keeps its default of 38.
            note.setCalculator(40);
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals(38, note.getCalculator());
        }
    }

    @Test
    public void readsLongAndBinaryTitles() {
        Base base = new Base("HP38AscC 12 ABCDEFGHIJKLbody".getBytes());
        assertEquals("ABCDEFGHIJKL", base.getTitle());

        // an ASCII file whose title holds binary codes
        byte[] file = {'H', 'P', '3', '8', 'A', 's', 'c', 'D', ' ', '2', ' ', (byte) -115, 'X', 'b'};
        base = new Base(file);
        assertEquals("\u2192X", base.getTitle());
        // The offset 13 is the 8 header bytes, " 2 " (3 bytes) and two title bytes, so a binary
        // code inside an ASCII title takes one byte.
        assertEquals(13, base.contentsOffset);

        byte[] binary = {'H', 'P', '3', '9', 'B', 'i', 'n', 'B', 2, (byte) -119, 'Y'};
        // In the binary form, byte 8 holds the title length directly, with no spaces around it.
        base = new Base(binary);
        assertEquals("\u2264Y", base.getTitle());
        assertTrue(base.isBinary());
        assertArrayEquals(binary, base.encodeForFile());
    }
}
