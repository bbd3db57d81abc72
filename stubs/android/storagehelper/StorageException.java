package storagehelper;

/**
 * Stand-in for the folder helper library's exception, which no registry serves: a folder that
 * cannot be read or used.
 */
public class StorageException extends Exception {

    public StorageException(String message) {
        super(message);
    }
}
