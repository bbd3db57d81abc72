package b.b.a;

/**
 * Stand-in for the folder helper library's exception, which no registry serves: a folder that
 * cannot be read or used.
 */
public class a_2 extends Exception {

    public a_2(String message) {
        super(message);
    }
}
