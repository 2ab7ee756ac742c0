/* Stand-in for an outside text helper (not available): the empty-text check LoginTask uses. */
package common.support.util.base.text;

public final class TextChecks {

    private TextChecks() {
    }

    /** True for null or zero-length text. */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
