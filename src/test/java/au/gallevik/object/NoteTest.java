/*
 * Round-trips the three ASCII text types through Factory. A Note has its text edited and refused,
 * a Program is written back unchanged, and a Directory with no title is both read from a file and
 * created new.
 */
package au.gallevik.object;

import static org.junit.Assert.*;

import org.junit.Test;

public class NoteTest {

    static Base decode(String file) {
        Base object = Factory.getClassForType(file.getBytes());
        assertTrue(object.decodeFromFile(file.getBytes()));
        return object;
    }

    @Test
    public void readsEditsAndWritesANote() {
        // The title length 5 takes HELLO, and the rest of the file is the text with its escapes
        // decoded.
        Note note = (Note) decode("HP38AscC 5 HELLOx\\<=y");
        assertEquals("HELLO", note.getTitle());
        assertEquals("x\u2264y", note.getText());
        assertEquals("HP38G Note", note.getFriendlyName());

        // A refused text leaves both the content and the modified flag as they were.
        assertFalse(note.setText("\u4e00"));
        assertEquals("x\u2264y", note.getText());
        assertFalse(note.getModified());
        // A trailing backslash has to survive the encode and decode below.
        assertTrue(note.setText("a\u2192b\\"));
        assertTrue(note.getModified());

        Note read = (Note) decode(new String(note.encodeForFile()));
        assertEquals("HELLO", read.getTitle());
        assertEquals("a\u2192b\\", read.getText());
    }

    @Test
    public void readsAndWritesAProgram() {
        String file = "HP39AscD 4 PROG1\\->A:";
        Program program = (Program) decode(file);
        assertEquals("PROG", program.getTitle());
        assertEquals("1\u2192A:", program.getText());
        assertEquals("HP39/40G Program", program.getFriendlyName());
        assertEquals(file, new String(program.encodeForFile()));
    }

    @Test
    public void readsAndWritesADirectory() {
        // A directory file is just the header and a single space.
        Base directory = decode("HP39AscA ");
        assertEquals("HP39/40G Directory", directory.getFriendlyName());
        assertEquals("HP39AscA ", new String(directory.encodeForFile()));
        assertEquals("HP38G Directory", new Directory().getFriendlyName());
        // A new Directory encodes with its HP38 defaults.
        assertEquals("HP38AscA ", new String(new Directory().encodeForFile()));
    }
}
