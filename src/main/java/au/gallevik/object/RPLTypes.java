/*
 * Wraps a single object-type code limited to the named constants tBint through tSemi, which are 0
 * to 0x1c and 29 codes in all. The constructor and setValue share one range check, so an
 * out-of-range code is silently ignored and the previous value stays, starting at tBint.
 */
package au.gallevik.object;

//! RPL Object type definition
class RPLTypes
{
    // Object type
    private int value = 0;

    // Constants
    public static final int tBint = 0x0;
    public static final int tReal = 0x1;
    public static final int tErel = 0x2;
    public static final int tCmp  = 0x3;
    public static final int tEcmp = 0x4;
    public static final int tChar = 0x5;
    public static final int tArry = 0x6;
    public static final int tLnka = 0x7;
    public static final int tCstr = 0x8;
    public static final int tHstr = 0x9;
    public static final int tList = 0xa;
    public static final int tRrp  = 0xb;
    public static final int tSymb = 0xc;
    public static final int tExt  = 0xd;
    public static final int tTag  = 0xe;
    public static final int tGrob = 0xf;
    public static final int tLib  = 0x10;
    public static final int tBak  = 0x11;
    public static final int tExt0 = 0x12;
    public static final int tExt1 = 0x13;
    public static final int tExt2 = 0x14;
    public static final int tExt3 = 0x15;
    public static final int tExt4 = 0x16;
    public static final int tCol  = 0x17;
    public static final int tCode = 0x18;
    public static final int tIdnt = 0x19;
    public static final int tLam  = 0x1a;
    public static final int tRomp = 0x1b;
    public static final int tSemi = 0x1c;

    // Minimum and Maximum definitions
    public static final int MIN_VALUE = tBint;
    /**
     * setValue checks against these bounds, so a type constant added above tSemi would be rejected
     * until MAX_VALUE moves with it.
     */
    public static final int MAX_VALUE = tSemi;

    public RPLTypes() {}

    public RPLTypes( int newValue )
    {
        // Goes through setValue, so new RPLTypes(0x1d) stays at tBint and getValue() returns 0.
        setValue( newValue );
    }

    public int getValue()
    {
        return value;
    }

    public void setValue( int newValue )
    {
        // Inclusive on both ends: 0x1c is stored, while 0x1d or -1 is dropped without error.
        if ( newValue >= MIN_VALUE && newValue <= MAX_VALUE )
        {
            value = newValue;
        }
    }

}
