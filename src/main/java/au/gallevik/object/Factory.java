package au.gallevik.object;

/**
 * A factory class that returns a sub class of au.gallevik.object.Base if
 * the header recognition verification fields check out.
 */
public class Factory {

    /**
     * verifyHeader allows codes 'A' to 'K', but only 'A' to 'D' have a case. The other codes, and
     * a failed check, return null.
     */
    public static Base getClassForType(byte[] fileContents) {
        if (verifyHeader(fileContents))
            switch ((char)fileContents[7]) {
                case 'A' : return new Directory();
                case 'B' : return new CoreAplet();
                case 'C' : return new Note();
                case 'D' : return new Program();
            }
        return null;
    }

    /**
     * Needs at least eight bytes. The numbers are ASCII codes: "HP3", '8' or '9', "Asc" or "Bin",
     * then a type code from 'A' to 'K'.
     */
    public static boolean verifyHeader(byte[] fileContents) {

        // byte[0] must contain H
        if (fileContents[0] != 72) return false;

        // byte[1] must contain P
        if (fileContents[1] != 80) return false;

        // byte[2] must contain 3
        if (fileContents[2] != 51) return false;

        // byte[3] must be 8 or 9
        if (fileContents[3] != 56 && fileContents[3] != 57) return false;

        // byte[4] must either be Asc or Bin
        if (!(fileContents[4] == 65 && fileContents[5] == 115 && fileContents[6] == 99) &&
            !(fileContents[4] == 66 && fileContents[5] == 105 && fileContents[6] == 110))
            return false;

        // byte[7] must contain any valid file type code
        if (fileContents[7] < 65 ||
            fileContents[7] > 75) return false;

        // if all fields verify, return true
        return true;
    }
}
