package util;

/**
 * Path text joins for PhotoSaver.
 */
public final class TextUtil {

    /**
     * The folder (ending with a separator) followed by the file name.
     */
    public static String combinePath(String folder, String fileName) {
        // No separator is added, so folder must already end with one.
        return folder + fileName;
    }

    /**
     * Appends the separator and the rest to the builder and returns the whole text.
     */
    public static String joinPath(StringBuilder builder, String separator, String rest) {
        // This appends to the caller's builder, so a second call adds to the first result.
        return builder.append(separator).append(rest).toString();
    }
}
