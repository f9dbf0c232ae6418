/*
 * Holds one prologue record of address, representation, symbol and length, set only through the
 * constructor and read back through getters, since there are no setters.
 */
package au.gallevik.object;

//! RPL object prologue
class Prologue
{
    private long address;
    private String representation;
    private String symbol;
    private int length;

    public static final int skip_list = 0xff;
    public static final int skip_size = 0xfe;
    public static final int skip_id   = 0xfd;

    /**
     * Leaves address and length at zero and both strings null for the object's whole life.
     */
    public Prologue()
    {}

    public Prologue( long newAddress, String newRepresentation, String newSymbol, int newLength )
    {
        // Stores the arguments as given, with no null or range checks.
        address = newAddress;
        representation = newRepresentation;
        symbol = newSymbol;
        length = newLength;
    }

    public long getAddress()          { return address; }
    public String getRepresentation() { return representation; }
    public String getSymbol()         { return symbol; }
    public int getLength()            { return length; }

};
