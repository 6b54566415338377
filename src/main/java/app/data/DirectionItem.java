/*
 * Holds one directions row as five values that are set once in the constructor and read back
 * through getters. A static parser splits text of the form "Label (CODE)". RouteStation reuses
 * both the fields and the parser.
 */
package app.data;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One row of the directions list: the stop's label, its station code (whose prefix picks the dot's
 * colour), the line names of the segments into and out of the stop, and the seconds from the origin.
 */
public class DirectionItem {
    /**
     * The whole text must fit, and group 2 holds no parentheses. Group 1 must end on a non-space,
     * so spaces before the bracket are dropped: "KL Sentral  (KJ15)" gives "KL Sentral" and
     * "KJ15".
     */
    private static final Pattern LABEL_AND_CODE = Pattern.compile("(.*\\S)\\s*\\(([^()]+)\\)");

    private final String destination;
    private final String lineName;
    private final String firstLineColor;
    private final String secondLineColor;
    private final double seconds;

    public DirectionItem(String destination, String lineName, String firstLineColor,
                         String secondLineColor, double seconds) {
        this.destination = destination;
        this.lineName = lineName;
        this.firstLineColor = firstLineColor;
        this.secondLineColor = secondLineColor;
        this.seconds = seconds;
    }

    /**
     * Splits "Label (CODE)" into {label, code}; null when the text has no such form.
     */
    public static String[] parse(String text) {
        Matcher matcher = LABEL_AND_CODE.matcher(text);
        // matches() needs the whole text to fit, so "A (B) x" returns null because text follows
        // the bracket. An empty label such as "(B)" also returns null, since group 1 needs at
        // least one non-space.
        return matcher.matches() ? new String[] {matcher.group(1), matcher.group(2)} : null;
    }

    public String getDestination() {
        return destination;
    }

    public String getLineName() {
        return lineName;
    }

    public String getFirstLineColor() {
        return firstLineColor;
    }

    public String getSecondLineColor() {
        return secondLineColor;
    }

    public double getSeconds() {
        return seconds;
    }
}
