/*
 * Wraps one identifier chosen from the twenty-one named constants l_xmin through l_numzoom, which
 * are 0 to 20. Construction and setValue both go through one inclusive range check. A value
 * outside it is discarded silently, so the field keeps its previous value, which starts at l_xmin.
 */
package au.gallevik.object;

//! Shared real values
class SharedReal
{
    // Shared real identifier
    private int value = 0;

    // Real values
    public static final int l_xmin       = 0;
    public static final int l_xmax       = 1;
    public static final int l_ymin       = 2;
    public static final int l_ymax       = 3;
    public static final int l_xmin2      = 4;
    public static final int l_xmax2      = 5;
    public static final int l_ymin2      = 6;
    public static final int l_ymax2      = 7;
    public static final int l_xtick      = 8;
    public static final int l_ytick      = 9;
    public static final int l_xzoom      = 10;
    public static final int l_yzoom      = 11;
    public static final int l_xcross     = 12;
    public static final int l_ycross     = 13;
    public static final int l_indep      = 14;
    public static final int l_plotcksum  = 15;
    public static final int l_split1cksum= 16;
    public static final int l_split2cksum= 17;
    public static final int l_numstart   = 18;
    public static final int l_numstep    = 19;
    public static final int l_numzoom    = 20;

    // Minimum and Maximum values
    public static final int MIN_VALUE = l_xmin;
    /**
     * Upper bound for setValue, so a constant added after l_numzoom would be rejected until this
     * moves.
     */
    public static final int MAX_VALUE = l_numzoom;

    public SharedReal() {}

    public SharedReal( int newValue )
    {
        // new SharedReal(21) or new SharedReal(-1) gives getValue() == 0, because setValue drops
        // the argument.
        setValue( newValue );
    }

    public int getValue()
    {
        return value;
    }

    public void setValue( int newValue )
    {
        if ( newValue >= MIN_VALUE && newValue <= MAX_VALUE )
        {
            // Reached only for 0 to 20, so the field never holds an identifier outside the named
            // range.
            value = newValue;
        }
    }

};
