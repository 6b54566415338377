// Stand-in: kotlin.text.Regex under the short names the app's Java code calls; hands on to kotlin-stdlib.
package Z0;

public final class Regex {
    private final kotlin.text.Regex regex;

    public Regex(String pattern) {
        regex = new kotlin.text.Regex(pattern);
    }

    /** matches */
    public boolean a(CharSequence input) {
        return regex.matches(input);
    }
}
