package au.gallevik.object;

/**
 * Takes a long array and maps it to a String name
 */
class ApletType {
    private String name;
    /**
     * match reads the first four entries, so this array must hold at least four values.
     */
    private long[] romValues;
    private int calculator;

    public ApletType() {}

    public ApletType(String newName, long[] newRomValues, int newCalculator) {
        this.name = newName;
        // The caller's array is stored directly, so later changes to it change what match
        // compares.
        this.romValues = newRomValues;
        this.calculator = newCalculator;
    }

    public ApletType(String newName, long rom1, long rom2, long rom3, long rom4, int newCalculator) {
        this.name = newName;
        // This constructor always builds exactly the four pointers that match checks.
        this.romValues = new long[4];
        romValues[0] = rom1;
        romValues[1] = rom2;
        romValues[2] = rom3;
        romValues[3] = rom4;
        this.calculator = newCalculator;
    }

    /**
     * Returns the name recognizable to the user of this ApletType object
     * @return the name of this instance
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the array of ROM pointers that corresponds to this applet
     * @return this object's ROM array
     */
    public long[] getROM() {
        return this.romValues;
    }

    /**
     * Determines whether or not the top four ROM pointers passed match the contents
     * of this object's <code>romValues</code> field.
     * @param romPointers the array of ROM pointers to check against
     * @param testCalculator the calculator type that must match this object's calculator
     * @return true if it is a match and false otherwise
     */
    public boolean match(long[] romPointers, int testCalculator) {
        // Rejects a null array, fewer than four pointers or a different calculator before
        // comparing. Pointers past the fourth are ignored.
        if (romPointers == null || romPointers.length < 4 || calculator != testCalculator) return false;

        for (int i = 0; i < 4; i++) {
            if (romValues[i] != romPointers[i]) return false;
        }
        return true;
    }
}
