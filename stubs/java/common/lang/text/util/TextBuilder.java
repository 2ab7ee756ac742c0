/* Stand-in for an outside text helper (not available): string joining, as PayCenterBaseView uses it. */
package common.lang.text.util;

public final class TextBuilder {

    private TextBuilder() {
    }

    /** {@code first} followed by {@code second}. */
    public static String concat(String first, String second) {
        return new StringBuilder().append(first).append(second).toString();
    }
}
