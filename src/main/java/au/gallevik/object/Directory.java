package au.gallevik.object;

/**
 * Directory file. Base decodes and encodes its header, which carries no title; the contents
 * start at byte 9.
 */
public class Directory extends Base {

    public Directory() {
        // New directories default to the HP38 format.
        calculator = 38;
        fileType = "AscA";
    }

    @Override
    public String getFriendlyName() {
        return "HP" + ((calculator == 38) ? "38" : "39/40") + "G Directory";
    }
}
