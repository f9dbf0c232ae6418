package au.gallevik.object;

import java.util.Arrays;

/**
 * Core representation of a Plotter Applet object.<br>
 * <br>
 * <code>public static final int MAX_SKETCHES = 10</code><p>
 *
 * This value represents the maximum number of sketches allowed in a plotter aplet.<p>
 *
 * All other methods and fields inherited from au.gallevik.object.Base
 */
public class Aplet extends Base {
    /**
     * The note starts empty, so getNote never returns null for a new aplet.
     */
    protected String noteText = "";
    // 10 sketches for an aplet, 1152 ints for the nibbles...
    protected int[][] sketchSet = new int[MAX_SKETCHES][1152];
    /**
     * Must equal the first dimension of sketchSet, because addImage uses it as the bound when
     * indexing sketchSet rows.
     */
    public static final int MAX_SKETCHES = 10;
    /**
     * Number of sketch rows in use. Only indices 0 to sketchNumber - 1 count as images, and a new
     * aplet starts with none.
     */
    protected int sketchNumber;

    //-------------------------------------------------------------------
    // Constructors
    //-------------------------------------------------------------------
    public Aplet() {
        super();
        // New aplets default to the HP38; getFriendlyName and the encoded header both depend on
        // this value.
        calculator = 38;
        this.fileType = "BinB";

    }

    public String getNote() {
        return this.noteText;
    }

    public boolean setNote(String newNoteText) {
        // The note is replaced only if HPCharSet accepts the whole string. On rejection the old
        // note and the modified flag are left unchanged.
        if (HPCharSet.isStringValid(newNoteText)) {
            this.noteText = newNoteText;
            modified = true;
            return true;
        }
        return false;
    }

    public int getNumberOfImages() {
        if (sketchSet == null) return 0;
        return sketchNumber;
    }

    /**
     * Returns the sketch information at a particular index
     * @param number the index of the array sketch information to retrieve
     * @return the array of sketch info at the relevant index or null if there is no such index
     */
    public int[] getImage(int number) {
        // if sketchset is null or number is invalid, return null
        if (sketchSet == null || number < 0 || number >= sketchNumber) return null;
        else return sketchSet[number];
    }

    /**
     * Creates a new image in the sketchSet at the end of the array
     * @return the index of the new image on success or -1 if it fails
     */
    public int addImage() {
        // Rows are reused rather than reallocated, so the next free row is zeroed to clear any
        // earlier sketch data.
        if (sketchNumber < MAX_SKETCHES) {
            Arrays.fill(sketchSet[sketchNumber], 0);
            // Returns the index before incrementing: the first call gives 0 and leaves the count
            // at 1, and after ten calls the result is -1.
            return sketchNumber++;
        }
        return -1;
    }

    public boolean setImage(int number, int[] newImage) {
        if (getImage(number) == null || newImage.length != sketchSet[number].length) return false;
        System.arraycopy(newImage, 0, sketchSet[number], 0, newImage.length);
        modified = true;
        return true;
    }

    public boolean removeImage(int number) {
        if (sketchSet == null || (number < 0 || number >= sketchNumber)) { return false; }
        // The removed row goes to the end, so every row stays a separate array.
        int[] removed = sketchSet[number];
        System.arraycopy(sketchSet, number + 1, sketchSet, number, sketchNumber - number - 1);
        sketchSet[--sketchNumber] = removed;
        modified = true;
        return true;
    }

    public String getFriendlyName() {
        // 38 gives "HP38G Aplet"; every other calculator value gives "HP39/40G Aplet".
        return "HP3" + (calculator == 38 ? "8" : "9/40") + "G Aplet";
    }
}
