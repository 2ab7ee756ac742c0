/* Stand-in for an outside text helper (not available): ends a StringBuilder chain, as ConsumeOrder uses it. */
package common.shared.text.util;

public final class TextBuilder {

    private TextBuilder() {
    }

    /** Appends {@code value} and {@code end} to {@code builder} and returns the whole text. */
    public static String finish(StringBuilder builder, String value, String end) {
        return builder.append(value).append(end).toString();
    }
}
