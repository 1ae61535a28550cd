// Stand-in for an obfuscated library helper whose release(Object) ends a hold taken before a task runs.
package text;

public final class TextUtil {

    // Nothing is held by this stand-in, so there is nothing to give back.
    public static void release(Object holder) {
    }
}
