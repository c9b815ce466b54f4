/*
 * Tests the theme picker and the feedback dialog, both opened from the navigation drawer and found
 * by fragment tags "themes" and "feedback". setUp keeps the ActivityController so the activity
 * started again after a theme change can be fetched. Feedback must refuse an empty message, then
 * open an email intent built from the message and device details.
 */
package app.ui.entrylist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.daily.ghananewsheadlinesapp.R;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.ui.theme.AppTheme;
import feed.reader.app.ui.activities.MainActivity;
import testsupport.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class ThemeFeedbackTest {

    private MainActivity main;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        TestEnv.inline();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    @After
    public void tearDown() {
        TestEnv.reset();
    }

    /** Picks a navigation drawer item and returns the dialog it shows. */
    private DialogFragment open(int itemId, String tag) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null if the dialog fragment was not added under that tag.
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void pickedThemeIsStoredAndApplied() {
        // TEAL comes first and then DEFAULT, so going back to the default is stored and applied as
        // well.
        for (AppTheme theme : new AppTheme[]{AppTheme.TEAL, AppTheme.DEFAULT}) {
            DialogFragment picker = open(R.id.nav_themes, "themes");
            AlertDialog dialog = (AlertDialog) picker.getDialog();
            // The grid is the first child of the dialog's custom panel, and its positions follow
            // AppTheme's ordinal order.
            GridView grid = (GridView) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0);
            grid.performItemClick(null, theme.ordinal(), 0);
            assertEquals(theme.name(), PreferenceManager.getDefaultSharedPreferences(main).getString("theme_app", null));
            assertFalse(dialog.isShowing());
            // the screen starts again in the picked theme, in its swatch's colour
            shadowOf(Looper.getMainLooper()).idle();
            // The activity starts again after the pick, so main is read again from the controller;
            // the old instance would keep the old theme.
            main = controller.get();
            TypedValue color = new TypedValue();
            main.getTheme().resolveAttribute(R.attr.colorPrimary, color, true);
            // With resolveRefs true, data holds the final colour value, which is compared with the
            // theme's swatch colour.
            assertEquals(main.getColor(theme.colorRes), color.data);
        }
    }

    /** Clicks Send on the feedback dialog (AlertDialog hands the click on through the main looper). */
    private void send(ContactDeveloperDialog feedback) {
        ((AlertDialog) feedback.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void feedbackNeedsMessageThenOpensEmail() {
        ContactDeveloperDialog feedback = (ContactDeveloperDialog) open(R.id.nav_feedback, "feedback");
        send(feedback);
        // An empty message puts the error on the input layout and starts no activity.
        assertEquals(main.getString(R.string.error_enter_message), feedback.inputLayout.getError());
        assertNull(shadowOf(main).getNextStartedActivity());

        feedback = (ContactDeveloperDialog) open(R.id.nav_feedback, "feedback");
        feedback.messageInput.setText("Great app");
        send(feedback);
        // The started activity wraps the email intent in its EXTRA_INTENT extra.
        Intent email = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:" + main.getString(R.string.developer_email), email.getDataString());
        assertEquals("Suggestion", email.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = email.getStringExtra(Intent.EXTRA_TEXT);
        // The body starts with the typed message and contains the device model line.
        assertTrue(text, text.startsWith("Great app") && text.contains("Model: "));
    }
}
