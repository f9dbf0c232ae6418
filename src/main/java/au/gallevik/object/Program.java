/*
 * A Note with file type "AscD" and a program display name; its text handling is inherited
 * unchanged.
 */
package au.gallevik.object;

public class Program extends Note {

    public Program() {
        calculator = 38;
        fileType = "AscD";
    }

    @Override
    public String getFriendlyName() {
        return "HP" + ((calculator == 38) ? "38" : "39/40") + "G Program";
    }
}
