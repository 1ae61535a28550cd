// Stand-in for an obfuscated word splitter of the ads library: split(line, true) cuts a line into words.
package words;

import java.util.ArrayList;
import java.util.List;

public final class TextSplitter {

    // Words are runs of letters, digits and apostrophes; with dropEmpty, no empty words come back.
    public static String[] split(String line, boolean dropEmpty) {
        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        for (int i = 0; i <= line.length(); i++) {
            char c = i < line.length() ? line.charAt(i) : ' ';
            if (Character.isLetterOrDigit(c) || c == '\'') {
                word.append(c);
            } else if (word.length() > 0 || !dropEmpty) {
                words.add(word.toString());
                word.setLength(0);
            }
        }
        return words.toArray(new String[0]);
    }
}
