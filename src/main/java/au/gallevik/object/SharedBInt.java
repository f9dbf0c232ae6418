/*
 * Wraps one identifier from the twelve named constants l_angle through l_digit, which are 0 to 11.
 * Anything outside that range is rejected by keeping the current value, which starts at l_angle.
 */
package au.gallevik.object;

//! Shared integer values
class SharedBInt
{
    // Shared Binary Integer value
    private int value = 0;

    // Values
    public static final int l_angle   = 0;
    public static final int l_lasteq  = 1;
    public static final int l_plotflag = 2;
    public static final int l_plot2flag = 3;
    public static final int l_numflag = 4;
    public static final int l_numrow = 5;
    public static final int l_numcol = 6;
    public static final int l_tcol1 = 7;
    public static final int l_splitrow = 8;
    public static final int l_btrow1 = 9;
    public static final int l_format = 10;
    public static final int l_digit = 11;

    // Minimum and Maximum values
    public static final int MIN_VALUE = l_angle;
    public static final int MAX_VALUE = l_digit;

    public SharedBInt() {}

    public SharedBInt( int newValue )
    {
        // Out-of-range input such as 12 leaves the value at 0, with no exception.
        setValue( newValue );
    }

    public int getValue()
    {
        return value;
    }

    public void setValue( int newValue )
    {
        // Both bounds are inclusive, so 11 is accepted.
        if ( newValue >= MIN_VALUE && newValue <= MAX_VALUE )
        {
            value = newValue;
        }
    }

};
