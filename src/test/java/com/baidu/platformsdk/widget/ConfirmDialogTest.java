/*
 * Builds two ConfirmDialogs on a Robolectric activity, finds their views by resource name and
 * checks text, visibility and which click listeners fire. Every click appends its button's letter
 * to one shared StringBuilder, so the order of clicks across both dialogs can be checked at the
 * end.
 */
package com.baidu.platformsdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.baidu.platformsdk.resource.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Button A is the left one, B the right one; a button given no text is not shown. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

    @Test
    public void buttonsKeepTheirListenersAndAButtonWithoutTextIsHidden() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final StringBuilder clicks = new StringBuilder();
        // Button A gets empty text, so it must be hidden although it has a listener.
        ConfirmDialog dialog = new ConfirmDialog(activity).setContent("Paid?")
                .setButtonA("", click(clicks, "A"))
                .setButtonB("Done", click(clicks, "B"));
        dialog.show();

        TextView buttonA = (TextView) dialog.findViewById(id(activity, "bdp_widget_confirm_btn_a"));
        TextView buttonB = (TextView) dialog.findViewById(id(activity, "bdp_widget_confirm_btn_b"));
        assertEquals(View.GONE, buttonA.getVisibility());
        assertEquals("Done", buttonB.getText().toString());
        assertEquals("Paid?", ((TextView) dialog.findViewById(id(activity, "bdp_widget_confirm_content"))).getText().toString());
        buttonB.performClick();
        // Clicking B runs its listener but, as asserted, does not close the dialog.
        assertTrue(dialog.isShowing());

        // Here B gets null text, which hides it the same way as empty text.
        dialog = new ConfirmDialog(activity).setButtonA("Not yet", click(clicks, "A"),
                ConfirmDialog.ButtonType.notSuggestion).setButtonB(null, click(clicks, "B"));
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(id(activity, "bdp_widget_confirm_btn_b")).getVisibility());
        dialog.findViewById(id(activity, "bdp_widget_confirm_btn_a")).performClick();
        // B from the first dialog, then A from the second; the hidden buttons were never clicked,
        // so nothing else is recorded.
        assertEquals("BA", clicks.toString());
    }

    private static View.OnClickListener click(final StringBuilder clicks, final String name) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.append(name);
            }
        };
    }

    private static int id(Activity activity, String name) {
        return ResourceUtil.getIdentifier(activity, name, "id");
    }
}
