/*
 * Holds a note's text as a Unicode string and converts it to and from a file image whose header
 * the base class writes and parses. setText accepts only strings whose every character is in
 * HPCharSet, so unicodeToAscii finds an entry for each character set that way. Encoding appends
 * the text's ASCII form after the header, and decoding passes every byte after the base class's
 * contents offset back through HPCharSet.
 */
package au.gallevik.object;

public class Note extends Base {

    protected String text = "";

    public Note() {
        calculator = 38;
        fileType = "AscC";
    }

    public String getText() {
        return text;
    }

    /**
     * Rejected text leaves both text and the modified flag unchanged.
     */
    public boolean setText(String newText) {
        if (HPCharSet.isStringValid(newText)) {
            text = newText;
            modified = true;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public byte[] encodeForFile() {
        byte[] asciiHeader = super.encodeForFile();
        byte[] asciiContents = HPCharSet.unicodeToAscii(text);
        byte[] encodedFile = new byte[(asciiHeader.length + asciiContents.length)];
        // Header
        System.arraycopy(asciiHeader, 0, encodedFile, 0, asciiHeader.length);
        // data
        System.arraycopy(asciiContents, 0, encodedFile, asciiHeader.length, asciiContents.length);
        return encodedFile;
    }

    @Override
    public String getFriendlyName() {
        return "HP" + ((calculator == 38) ? "38" : "39/40") + "G Note";
    }

    @Override
    public boolean decodeFromFile(byte[] fileContents) {

        if (super.decodeFromFile(fileContents)) {
            // Read the note contents
            byte[] contents = new byte[(fileContents.length - contentsOffset)];
            System.arraycopy(fileContents, contentsOffset, contents, 0, contents.length);
            text = HPCharSet.ascToUnicode(contents);            
            return true;            
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return super.toString() + "\n" + this.getText();
    }
}
