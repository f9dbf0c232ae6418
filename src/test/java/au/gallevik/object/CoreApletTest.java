/*
 * Builds aplet files nibble by nibble and checks that CoreAplet decodes them, names the aplet
 * type, prints views and sketches, and encodes them back. Nibbles gathers half-bytes as chars, and
 * link() threads back-links between directory entries. aplet() fills in the directory size and
 * packs the nibbles into bytes after an eight-byte header, a title length byte and the title.
 * view, triple, empty and sketch make the list fragments passed in, while decode and views run
 * Factory and cut the views section out of toString.
 */
package au.gallevik.object;

import static org.junit.Assert.*;

import java.util.Arrays;
import org.junit.Test;

public class CoreApletTest {

    /**
     * These are five-nibble type codes that start objects. SEMI closes a list or program, and
     * VIEW_A is the code for view letter A.
     */
    static final long DOBINT = 0x2911, DOREAL = 0x2933, DOEREL = 0x2955, DOARRY = 0x29E8,
            DOCSTR = 0x2A2C, DOHSTR = 0x2A4E, DOLIST = 0x2A74, DORRP = 0x2A96, DOGROB = 0x2B1E,
            DOCOL = 0x2D9D, DOIDNT = 0x2E48, DOROMP = 0x2E92, SEMI = 0x312B, VIEW_A = 0x403F;
    /**
     * These six ROM pointers read as a Function aplet under an HP38 header, but as Unknown under
     * HP39.
     */
    static final long[] FUNCTION_38 = {0xF0F1, 0x00F1, 0x80F1, 0x210F1, 0x1, 0x2};

    /** The nibbles of an aplet directory, low nibble first, one char each. */
    static class Nibbles {
        /**
         * Each char holds one nibble, 0 to 15, in file order.
         */
        final StringBuilder nibbles = new StringBuilder();
        /**
         * This is the position just after the previous link field, or -1 before the first link.
         */
        int lastName = -1;

        Nibbles put(long value, int count) {
            // Writes count nibbles starting with the lowest, so put(0x123, 3) appends 3, 2, 1.
            for (int i = 0; i < count; i++) nibbles.append((char) ((value >> (4 * i)) & 15));
            return this;
        }

        Nibbles string(String text) {
            byte[] codes = HPCharSet.unicodeToBinary(text);
            // The length field counts itself plus two nibbles per code, so a three-code string
            // stores 3 * 2 + 5 = 11.
            put(DOCSTR, 5).put(codes.length * 2 + 5, 5);
            for (byte c : codes) put(c, 2);
            return this;
        }

        /** The link back to the previous object's name, then an empty name. */
        Nibbles link() {
            // Each link is the distance from the end of the previous link field to the start of
            // this one, or 0 for the first link.
            put(lastName < 0 ? 0 : nibbles.length() - lastName, 5);
            lastName = nibbles.length();
            return put(0, 2);
        }
    }

    /**
     * A BinB file in the order CoreAplet writes: RRP, ROM pointers, 21 reals and 12 integers, an
     * extra real, the views, the note and the sketch list.
     */
    static byte[] aplet(String header, String title, long[] rom, Nibbles views, String note, Nibbles sketches) {
        // An RRP type code and a fixed three-nibble field come first. Then five zero nibbles hold
        // the place of the size, which is filled in once the last link is known.
        Nibbles n = new Nibbles().put(DORRP, 5).put(0x123, 3);
        int sizeField = n.nibbles.length();
        n.put(0, 5).link().put(DOLIST, 5);
        for (long r : rom) n.put(DOROMP, 5).put(r, 6);
        n.put(SEMI, 5);
        int shared = 0;
        // There are 33 shared values: R is a real and B an integer. Each one stores a running
        // index, so every field differs and a round trip catches any shift.
        for (char kind : "RRRRRRRRRRRRBRRRBBBRRRRRRBBBBBBBB".toCharArray()) {
            if (kind == 'R') n.link().put(DOREAL, 5).put(0x1000 + shared++, 16);
            else n.link().put(DOBINT, 5).put(shared++, 5);
        }
        n.link().put(DOREAL, 5).put(0x0250000000000001L, 16);
        n.link().nibbles.append(views.nibbles);
        n.link().string(note);
        // A closing link with no object after it ends the directory, and its position marks where
        // the size stops.
        n.link();
        // The size runs from the start of the size field to the end of the closing link field. It
        // overwrites the five zero nibbles in place.
        String size = new Nibbles().put(n.lastName - sizeField, 5).nibbles.toString();
        // The sketch list is appended after the sized region.
        n.nibbles.replace(sizeField, sizeField + 5, size).append(sketches.nibbles);

        byte[] name = HPCharSet.unicodeToBinary(title);
        // An odd nibble count rounds up to a whole byte whose high half stays zero.
        byte[] file = new byte[9 + name.length + (n.nibbles.length() + 1) / 2];
        System.arraycopy(header.getBytes(), 0, file, 0, 8);
        file[8] = (byte) name.length;
        System.arraycopy(name, 0, file, 9, name.length);
        // Even nibbles fill the low half of a byte and odd nibbles the high half, so nibbles 6
        // then 9 make 0x96.
        for (int i = 0; i < n.nibbles.length(); i++) file[9 + name.length + i / 2] |= n.nibbles.charAt(i) << (4 * (i % 2));
        return file;
    }

    /** Views in the form CoreAplet writes: two strings and a view letter. */
    static Nibbles triple(String first, String second, char view) {
        return view(new Nibbles().string(first).string(second), view);
    }

    /** A full-screen sketch at 0,0 whose first pixel of the given row is set. */
    static Nibbles sketch(int row) {
        // The string fields give width 131, height 64 and position 0,0. The grob length 2191 is 5
        // + 5 + 5 plus 64 rows of 34 nibbles (2176).
        Nibbles n = new Nibbles().put(DOLIST, 5).put(DOCSTR, 5).put(21, 5).put(131, 4).put(64, 4).put(0, 8)
                .put(DOGROB, 5).put(2191, 5).put(64, 5).put(131, 5);
        // Each row is 34 nibbles: 131 pixels rounded up to whole bytes, with the row's first pixel
        // in the lowest bit.
        for (int y = 0; y < 64; y++) n.put(y == row ? 1 : 0, 1).put(0, 33);
        return n.put(SEMI, 5);
    }

    static CoreAplet decode(byte[] file) {
        Base object = Factory.getClassForType(file);
        assertTrue(object instanceof CoreAplet);
        assertTrue(object.decodeFromFile(file));
        return (CoreAplet) object;
    }

    static String views(CoreAplet aplet) {
        String text = aplet.toString();
        // The 18 skips "Alternate Views: " and its newline, and the slice stops before the
        // Sketches line.
        return text.substring(text.indexOf("Alternate Views: \n") + 18, text.indexOf("\nSketches"));
    }

    @Test
    public void decodesAndEncodesAnAplet() {
        byte[] file = aplet("HP38BinB", "F\u2192X", FUNCTION_38, triple("Plot", "Prog", 'C'), "x\u2264y", sketch(2));
        CoreAplet aplet = decode(file);

        assertEquals("F\u2192X", aplet.getTitle());
        assertEquals("HP38G Function Aplet", aplet.getFriendlyName());
        assertEquals("x\u2264y", aplet.getNote());
        assertEquals("Plot\nProg\nC\n", views(aplet));
        assertEquals(1, aplet.getNumberOfImages());
        // An image has 18 ints of 8 pixels per row, so row 2 starts at 36, and a row's first pixel
        // is the 0x80 bit.
        assertEquals(0x80, aplet.getImage(0)[36]);
        assertEquals(1, Arrays.stream(aplet.getImage(0)).filter(b -> b != 0).count());
        assertTrue(aplet.toString().contains("0xf0f1 0xf1 0x80f1 0x210f1 0x1 0x2"));
        // ROM pointers, shared values, the extra real, views, note and sketch all come back as read
        assertArrayEquals(file, aplet.encodeForFile());
    }

    @Test
    public void newApletEncodesToAFileThatDecodes() {
        CoreAplet aplet = new CoreAplet();
        aplet.setTitle("NEW");
        aplet.setNote("A\u2260B");
        // On an aplet with no sketches, addImage returns 0, the index of the new blank sketch.
        aplet.getImage(aplet.addImage())[0] = 0x81;

        CoreAplet read = decode(aplet.encodeForFile());
        assertEquals("NEW", read.getTitle());
        assertEquals("HP38G Unknown Aplet", read.getFriendlyName());
        assertEquals("A\u2260B", read.getNote());
        // A new aplet writes no views, so the slice is empty.
        assertEquals("", views(read));
        assertEquals(1, read.getNumberOfImages());
        assertArrayEquals(aplet.getImage(0), read.getImage(0));
    }

    @Test
    public void editedApletKeepsItsEdits() {
        CoreAplet aplet = decode(aplet("HP39BinB", "E", FUNCTION_38, triple("a", "b", 'A'), "", sketch(0)));
        assertEquals(1, aplet.addImage());
        assertEquals(2, aplet.addImage());
        int[] image = new int[1152];
        image[5] = 0x0F;
        aplet.clearModified();
        // setImage needs an existing index and exactly 1152 ints, which is 64 rows of 18.
        assertTrue(aplet.setImage(1, image));
        assertTrue(aplet.getModified());
        // getImage returns the stored array, so writing into it changes what gets encoded without
        // a setImage call.
        aplet.getImage(2)[7] = 0x01;
        assertFalse(aplet.setNote("\u4e00"));
        assertTrue(aplet.setNote("edited"));
        // Removing sketch 0 moves the others down, so the set image becomes index 0 and the one
        // written in place becomes index 1.
        assertTrue(aplet.removeImage(0));

        CoreAplet read = decode(aplet.encodeForFile());
        assertEquals("HP39/40G Unknown Aplet", read.getFriendlyName());
        assertEquals("edited", read.getNote());
        assertEquals(2, read.getNumberOfImages());
        assertArrayEquals(image, read.getImage(0));
        assertEquals(0x01, read.getImage(1)[7]);
    }

    @Test
    public void sketchEditsOutsideTheSketchesAreRefused() {
        CoreAplet aplet = new CoreAplet();
        // Once MAX_SKETCHES sketches exist, addImage refuses with -1.
        for (int i = 0; i < Aplet.MAX_SKETCHES; i++) assertEquals(i, aplet.addImage());
        assertEquals(-1, aplet.addImage());
        assertTrue(aplet.removeImage(9));
        aplet.clearModified();
        // Each refused edit below must leave the modified flag clear, which is checked at the end.
        assertFalse(aplet.removeImage(9));
        assertFalse(aplet.removeImage(-1));
        assertFalse(aplet.setImage(9, new int[1152]));
        assertFalse(aplet.setImage(0, new int[18]));
        assertFalse(aplet.getModified());

        // a row freed by removeImage is a row of its own: adding clears it and no other
        aplet.getImage(8)[0] = 0x55;
        aplet.getImage(0)[0] = 0x44;
        assertTrue(aplet.removeImage(0));
        // Removing 0 moved the old sketch 8 down to 7, so the new sketch 8 is blank while 7 keeps
        // 0x55.
        assertEquals(8, aplet.addImage());
        assertEquals(0, aplet.getImage(8)[0]);
        assertEquals(0x55, aplet.getImage(7)[0]);
    }

    @Test
    public void decodesAlternateViewObjects() {
        // Each case pairs the text views() must print with a sixteen-nibble real given as a hex
        // long.
        String[][] cases = {
            {"-6.5", "9650000000000000"},
            {"1.5E12", "0150000000000012"},
        };
        for (String[] c : cases) {
            Nibbles real = new Nibbles().put(DOREAL, 5).put(Long.parseUnsignedLong(c[1], 16), 16);
            assertEquals(c[0] + "\nA\n", views(decode(aplet("HP38BinB", "V", FUNCTION_38, view(real, 'A'), "", empty()))));
        }
        Nibbles erel = new Nibbles().put(DOEREL, 5).put(0x99998, 5).put(0x256780000000000L, 15).put(9, 1);
        Nibbles hex = new Nibbles().put(DOHSTR, 5).put(9, 5).put('H', 2).put('I', 2);
        Nibbles program = new Nibbles().put(DOCOL, 5).put(DOBINT, 5).put(3, 5).put(DOIDNT, 5).put(1, 2).put('X', 2).put(SEMI, 5);
        // A grob has no text form, so it prints as Unknown.
        Nibbles grob = new Nibbles().put(DOGROB, 5).put(17, 5).put(1, 5).put(8, 5).put(0xFF, 2);
        Nibbles array = new Nibbles().put(DOARRY, 5).put(52, 5).put(DOREAL, 5).put(1, 5).put(2, 5)
                .put(0x0100000000000000L, 16).put(0x0200000000000000L, 16);
        // A ROM pointer prints as a tilde and its hex value.
        Nibbles romPointer = new Nibbles().put(DOROMP, 5).put(0x0020E1, 6);
        Object[][] objects = {
            {"% -2.5678E-2", erel}, {"HI", hex}, {"<< 3, X >>", program}, {"Unknown", grob},
            {"[ 1., 2. ]", array}, {"~0020e1", romPointer},
        };
        for (Object[] c : objects) {
            assertEquals(c[0] + "\nA\n", views(decode(aplet("HP38BinB", "V", FUNCTION_38, view((Nibbles) c[1], 'A'), "", empty()))));
        }
    }

    /** A view list of one group: the objects, then the view letter. */
    static Nibbles view(Nibbles objects, char view) {
        Nibbles n = new Nibbles().put(DOLIST, 5).put(DOLIST, 5);
        n.nibbles.append(objects.nibbles);
        // Each later letter adds 10 to VIEW_A, so 'C' is written as VIEW_A + 20.
        return n.put(VIEW_A + (view - 'A') * 10, 5).put(SEMI, 5).put(SEMI, 5);
    }

    static Nibbles empty() {
        return new Nibbles().put(DOLIST, 5).put(SEMI, 5);
    }

    @Test
    public void placesASmallerSketchAtItsPosition() {
        // The first entry is an 8 by 2 grob placed at x 12, y 1. Its first row sets pixel 0 and
        // its second row pixel 7.
        Nibbles sketch = new Nibbles().put(DOLIST, 5).put(DOCSTR, 5).put(21, 5).put(8, 4).put(2, 4).put(12, 4).put(1, 4)
                .put(DOGROB, 5).put(19, 5).put(2, 5).put(8, 5).put(0x01, 2).put(0x80, 2)
                // out of the screen: read past and not kept
                .put(DOCSTR, 5).put(21, 5).put(8, 4).put(1, 4).put(130, 4).put(0, 4)
                .put(DOGROB, 5).put(17, 5).put(1, 5).put(8, 5).put(0x01, 2).put(SEMI, 5);
        CoreAplet aplet = decode(aplet("HP38BinB", "S", FUNCTION_38, empty(), "", sketch));
        assertEquals(1, aplet.getNumberOfImages());
        int[] image = aplet.getImage(0);
        // pixel 12 of row 1, and pixel 19 of row 2
        assertEquals(0x08, image[18 + 1]);
        // Pixel 12 is int 1, bit 0x08 of its row, and pixel 19 (12 + 7) is int 2, bit 0x10 of the
        // next row.
        assertEquals(0x10, image[36 + 2]);
        assertEquals(2, Arrays.stream(image).filter(b -> b != 0).count());
    }

    @Test
    public void namesTheApletTypeForItsCalculator() {
        // Under HP39, the Function pointers are unknown and the trig pointers name a Trig
        // Explorer. Under HP38 the trig pointers are unknown.
        assertEquals("HP39/40G Unknown Aplet", decode(aplet("HP39BinB", "T", FUNCTION_38, empty(), "", empty())).getFriendlyName());
        long[] trig = {0x160F1, 0x150F1, 0x170F1, 0x3E0F1, 0, 0};
        assertEquals("HP39/40G Trig Explorer Aplet", decode(aplet("HP39BinB", "T", trig, empty(), "", empty())).getFriendlyName());
        assertEquals("HP38G Unknown Aplet", decode(aplet("HP38BinB", "T", trig, empty(), "", empty())).getFriendlyName());

        byte[] notADirectory = aplet("HP38BinB", "T", trig, empty(), "", empty());
        // Byte 11 holds the middle nibbles of the RRP type code, so zeroing it must make decoding
        // return false.
        notADirectory[11] = 0;
        assertFalse(Factory.getClassForType(notADirectory).decodeFromFile(notADirectory));
    }
}
