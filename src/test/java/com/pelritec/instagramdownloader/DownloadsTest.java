/*
 * Drives the launcher activity end to end under Robolectric by writing real files into the app's
 * folder on external storage, selecting the Downloads tab and working the grid's adapter, cell
 * views and overflow popup directly. Downloads go through a local HTTP server whose pages carry og
 * meta tags. Background work is waited out by sleeping and idling the main looper until a toast or
 * drawable appears. The popup items are looked up by id: 0 shows the file, 1 removes it and 2
 * reposts it.
 */
package com.pelritec.instagramdownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;

/** Download, the downloads grid, and its Show, Repost and Remove, from the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    private MainActivity activity;
    /**
     * This is the folder the app lists and saves into, so every assertion on its contents sees the
     * files left by earlier steps in the same test.
     */
    private File folder;

    @Before
    public void setUp() {
        // setupActivity runs the activity through create, start and resume, so the Home tab is
        // already showing.
        activity = Robolectric.setupActivity(MainActivity.class);
        folder = new File(Environment.getExternalStorageDirectory(), "InstagramDownloader");
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, such as the fragment transaction started by
        // selecting a tab.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File saved(String name, String content) throws Exception {
        // mkdirs is needed so the first saved file can create the folder.
        folder.mkdirs();
        return Files.write(new File(folder, name).toPath(), content.getBytes()).toFile();
    }

    private GridView showDownloads() {
        // Selecting tab 1 only queues the fragment replace, so idle must run before the grid can
        // be found.
        activity.getActionBar().getTabAt(1).select();
        idle();
        return activity.findViewById(R.id.grid);
    }

    @SuppressWarnings("unchecked")
    private static View cell(GridView grid, File file) {
        ArrayAdapter<File> adapter = (ArrayAdapter<File>) grid.getAdapter();
        // getPosition matches by File.equals, so the file must have the same path the adapter
        // listed; a null convertView makes getView build a new cell.
        return adapter.getView(adapter.getPosition(file), null, grid);
    }

    private static CharSequence label(View cell) {
        return ((TextView) cell.findViewById(R.id.primary_text)).getText();
    }

    private void choose(GridView grid, File file, int item) {
        cell(grid, file).findViewById(R.id.overflow_button).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The listener is called directly with the item found by id, rather than by tapping a
        // shown menu.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    private File[] download(String link, String toast) throws Exception {
        ((EditText) activity.findViewById(R.id.instagram_urledittext)).setText(link);
        View button = activity.findViewById(R.id.download_button);
        // The button is only visible for links the app accepts, so this check fails early on a
        // rejected link.
        assertEquals(View.VISIBLE, button.getVisibility());
        // Reset is needed so a toast from an earlier download cannot end the wait at once.
        ShadowToast.reset();
        button.performClick();
        // The loop polls for at most 200 × 50 ms, about 10 seconds. Each sleep lets the background
        // download run, and each idle delivers any toast it posted.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // The whole folder listing is returned, so files left by earlier downloads are counted
        // too.
        return folder.listFiles();
    }

    private File download(String link) throws Exception {
        File[] files = download(link, "Media downloaded...");
        // Exactly one file is expected, so a test must delete an earlier download before making
        // another.
        assertEquals(1, files.length);
        return files[0];
    }

    @Test
    public void downloadSavesThePhotoAndTheVideoOfAPostPage() throws Exception {
        // Port 0 lets the system pick a free port. The real port then goes into base so the meta
        // tags point back to this server.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The photo page declares og:type instapp:photo with an og:image link, and the video
            // page declares video with an og:video link. Every other path, whether a media URL or
            // a profile page, answers "bytes of " plus its path, so a saved file shows which URL
            // was fetched, for example "bytes of /photo".
            String body = path.equals("/instagram/p/photo/")
                    ? "<meta property=\"og:type\" content=\"instapp:photo\"><meta property=\"og:image\" content=\"" + base + "/photo\">"
                    : path.equals("/instagram/p/video/")
                    ? "<meta property=\"og:type\" content=\"video\"><meta property=\"og:video\" content=\"" + base + "/video\">"
                    : "bytes of " + path;
            // The character count is used as the byte length; this holds because every body here
            // is ASCII.
            exchange.sendResponseHeaders(200, body.length());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body.getBytes());
            }
        });
        server.start();
        try {
            File photo = download(base + "/instagram/p/photo/");
            assertTrue(photo.getName().matches("\\d+\\.jpg"));
            assertArrayEquals("bytes of /photo".getBytes(), Files.readAllBytes(photo.toPath()));
            // The photo is deleted so the next single-file assertion sees only the new download.
            photo.delete();

            // A page without og:type, such as a profile, saves nothing and says so.
            assertEquals(0, download(base + "/instagram/profile/", "Download failed...").length);

            File video = download(base + "/instagram/p/video/");
            assertTrue(video.getName().matches("\\d+\\.mp4"));
            assertArrayEquals("bytes of /video".getBytes(), Files.readAllBytes(video.toPath()));
            // The grid label takes its prefix from the saved .mp4 extension.
            assertEquals("Video: " + video.getName(), label(cell(showDownloads(), video)));
        } finally {
            server.stop(0);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void downloadsListsAPhotoAndAVideo() throws Exception {
        File photo = saved("1.jpg", "photo");
        File video = saved("2.mp4", "video");
        GridView grid = showDownloads();

        // The two files give two entries, with the label prefix chosen by extension: .jpg gives
        // Photo and .mp4 gives Video.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Photo: 1.jpg", label(cell(grid, photo)));
        assertEquals("Video: 2.mp4", label(cell(grid, video)));

        // A cell rebound to the video before its photo has loaded keeps the video thumbnail.
        View rebound = cell(grid, photo);
        // A second photo cell is left untouched so its drawable shows when the photo load has
        // finished.
        ImageView loaded = cell(grid, photo).findViewById(R.id.picture);
        ArrayAdapter<File> adapter = (ArrayAdapter<File>) grid.getAdapter();
        // The same view is passed as convertView, which recycles it the way a scrolling grid
        // would.
        adapter.getView(adapter.getPosition(video), rebound, grid);
        Drawable thumbnail = ((ImageView) rebound.findViewById(R.id.picture)).getDrawable();
        // The loop waits at most 100 rounds, each a 20 ms sleep followed by 100 ms of looper time.
        for (int i = 0; i < 100 && loaded.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNotNull(loaded.getDrawable());
        // assertSame shows the late photo result was not written into the recycled cell.
        assertSame(thumbnail, ((ImageView) rebound.findViewById(R.id.picture)).getDrawable());
    }

    @Test
    public void downloadsListsNothingWhenTheFolderCannotBeListed() throws Exception {
        folder.getParentFile().mkdirs();
        // A plain file at the folder's path cannot be listed, and the grid must then come out
        // empty instead of failing.
        folder.createNewFile();
        assertEquals(0, showDownloads().getAdapter().getCount());
    }

    @Test
    public void showViewsTheFileWithItsType() throws Exception {
        File photo = saved("1.jpg", "photo");
        File video = saved("2.mp4", "video");
        GridView grid = showDownloads();

        choose(grid, photo, 0);
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shown.getAction());
        assertEquals(Uri.fromFile(photo), shown.getData());
        assertEquals("image/*", shown.getType());

        choose(grid, video, 0);
        shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.fromFile(video), shown.getData());
        assertEquals("video/mp4", shown.getType());
    }

    @Test
    public void repostSharesToInstagramOnlyWhenItIsInstalled() throws Exception {
        File photo = saved("1.jpg", "photo");
        File video = saved("2.mp4", "video");
        GridView grid = showDownloads();

        choose(grid, photo, 2);
        // While no activity can take Instagram's share intent, Repost starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ComponentName share = new ComponentName("com.instagram.android", "com.instagram.android.activity.ShareHandlerActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        filter.addDataType("video/*");
        // The share handler is registered with an ACTION_SEND filter for image and video types so
        // the package manager can resolve it.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(share);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(share, filter);

        choose(grid, photo, 2);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(share, sent.getComponent());
        assertEquals(Uri.fromFile(photo), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        // The shared intent carries the file URI as its stream and a fixed caption as its text.
        assertEquals("#Instaget", sent.getStringExtra(Intent.EXTRA_TEXT));

        choose(grid, video, 2);
        assertEquals("video/mp4", shadowOf(activity).getNextStartedActivity().getType());
    }

    @Test
    public void removeDeletesTheFileAndRebuildsTheGrid() throws Exception {
        File photo = saved("1.jpg", "photo");
        saved("2.mp4", "video");
        GridView grid = showDownloads();

        // Item 1 deletes the file, and the same grid's adapter then drops from 2 entries to 1.
        choose(grid, photo, 1);
        assertFalse(photo.exists());
        assertEquals(1, grid.getAdapter().getCount());
    }
}
