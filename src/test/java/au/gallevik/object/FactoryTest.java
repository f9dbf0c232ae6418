/*
 * Checks that Factory maps the type in an eight-byte header to a class. Headers that fail
 * verifyHeader, or pass it with a letter that has no class, give null.
 */
package au.gallevik.object;

import static org.junit.Assert.*;

import org.junit.Test;

public class FactoryTest {

    @Test
    public void recognisesEachFileType() {
        assertTrue(Factory.getClassForType("HP38AscA ".getBytes()) instanceof Directory);
        assertTrue(Factory.getClassForType("HP39BinB\0".getBytes()) instanceof CoreAplet);
        assertTrue(Factory.getClassForType("HP38AscC 1 N".getBytes()) instanceof Note);
        assertTrue(Factory.getClassForType("HP39AscD 1 P".getBytes()) instanceof Program);
    }

    @Test
    public void refusesBadHeadersAndTypesWithoutAClass() {
        // Each header breaks one part: the HP prefix, the model digits, the Asc or Bin word, or
        // the type letter.
        for (String header : new String[] {"HQ38AscC", "HP48AscC", "HP37AscC", "HP38AsdC", "HP38BimB", "HP38Asc@", "HP38AscL"}) {
            assertFalse(header, Factory.verifyHeader(header.getBytes()));
            assertNull(header, Factory.getClassForType(header.getBytes()));
        }
        // The letters E to K pass the header check but have no class, so no object is made.
        for (char type = 'E'; type <= 'K'; type++) {
            assertTrue(Factory.verifyHeader(("HP38Asc" + type).getBytes()));
            assertNull(Factory.getClassForType(("HP38Asc" + type).getBytes()));
        }
    }
}
