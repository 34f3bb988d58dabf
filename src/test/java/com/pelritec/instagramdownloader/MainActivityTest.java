/*
 * Checks the Home tab's link field and download button. The button is visible only while the field
 * holds an Instagram link, and the tests reach that state by typing, by opening the activity with
 * a VIEW intent, and by putting a link on the clipboard, which is read again on resume. A further
 * test checks that the banner ad is asked to load at launch.
 */
package com.pelritec.instagramdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Launch, open with, clipboard and typing, from the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * This post link is the accepted input that every positive case uses.
     */
    private static final String LINK = "https://www.instagram.com/p/abc/";

    private static void copy(String text) {
        // Writes to the application's clipboard service, the same one the activity reads.
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", text));
    }

    private static EditText field(MainActivity activity) {
        return activity.findViewById(R.id.instagram_urledittext);
    }

    private static int button(MainActivity activity) {
        return activity.findViewById(R.id.download_button).getVisibility();
    }

    @Test
    public void launchOpensHomeAndLoadsTheAd() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertNotNull(field(activity));
        // AdView stores the request passed to loadAd in request, so a non-null value shows loadAd
        // was called.
        assertNotNull(((AdView) activity.findViewById(R.id.adView)).request);
        // With no link in the field, the button is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, button(activity));
    }

    @Test
    public void openWithFillsTheFieldFromTheLink() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(LINK));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        // The VIEW intent resolving to MainActivity shows the activity declares a filter for such
        // links.
        assertEquals(MainActivity.class.getName(),
                activity.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        assertEquals(LINK, field(activity).getText().toString());
        assertEquals(View.VISIBLE, button(activity));
    }

    @Test
    public void clipboardFillsTheFieldOnlyWithAnInstagramLink() {
        copy("just some text");
        // setup runs resume, so the plain text already on the clipboard is read and rejected.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals("", field(activity).getText().toString());
        assertEquals(View.INVISIBLE, button(activity));

        copy(LINK);
        // Pausing and resuming runs the clipboard read again on the same activity, picking up the
        // new link without recreating it.
        controller.pause().resume();
        assertEquals(LINK, field(activity).getText().toString());
        assertEquals(View.VISIBLE, button(activity));
    }

    @Test
    public void typingShowsTheButtonOnlyForAnInstagramLink() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        field(activity).setText(LINK);
        assertEquals(View.VISIBLE, button(activity));
        // A different host hides the button again, which shows the check runs on every text
        // change.
        field(activity).setText("https://example.com/p/abc/");
        assertEquals(View.INVISIBLE, button(activity));
    }
}
