// Stand-in for the obfuscated exception of the app set ID library's local store.
package appset;

public class AppSetIdException extends Exception {
    public AppSetIdException(String message) {
        super(message);
    }
}
