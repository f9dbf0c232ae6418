package au.gallevik.object;

/**
 * A generic exception that is thrown when an error occurs converting data from a file
 */
public class BadConversionException extends Exception {

    /**
     * Checked exception, so callers of methods that declare it must handle it.
     */
    public BadConversionException() {
        super();
    }

    public BadConversionException(String msg) {
        super(msg);
    }

}
