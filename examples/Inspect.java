import au.gallevik.object.Base;
import au.gallevik.object.Factory;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Reads an HP38G or HP39/40G file, prints what it decoded and, given OUT, writes it back there.
 * Run from the project: java -cp target/classes examples/Inspect.java FILE [OUT]
 */
public class Inspect {
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: java -cp target/classes examples/Inspect.java FILE [OUT]");
            System.exit(2);
        }
        byte[] contents = Files.readAllBytes(Path.of(args[0]));
        Base object = contents.length >= 8 ? Factory.getClassForType(contents) : null;
        if (object == null) {
            System.err.println(args[0] + ": not a recognised HP38G or HP39/40G file");
            System.exit(1);
        }
        boolean decoded;
        try {
            decoded = object.decodeFromFile(contents);
        } catch (RuntimeException e) {
            decoded = false;
        }
        if (!decoded) {
            System.err.println(args[0] + ": the " + object.getFriendlyName() + " does not decode");
            System.exit(1);
        }
        System.out.println(object);
        if (args.length > 1) {
            Files.write(Path.of(args[1]), object.encodeForFile());
            System.out.println("written to " + args[1]);
        }
    }
}
