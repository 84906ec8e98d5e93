package com.norranix.app.balalaika;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;

import com.google.android.gms.ads.InterstitialAd;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import net.robotmedia.billing.BillingController;
import net.robotmedia.billing.BillingRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Starts the app on its host, Robolectric, and drives it as a user would. */
@RunWith(RobolectricTestRunner.class)
public class BalalaikaTest {
    /**
     * Kept so close can pause, stop and destroy the activity; a test that destroys it itself sets
     * this to null.
     */
    private ActivityController<? extends Balalaika> controller;
    /**
     * Every MediaPlayer the app creates, in order of creation, filled by the create listener set
     * in launch.
     */
    final List<MediaPlayer> players = new ArrayList<>();

    /** The host's part: media info for the samples, so that MediaPlayer.create gives a player. */
    <T extends Balalaika> T launch(Class<T> type) {
        // MediaInfo(500, 0) gives each sample a 500 ms duration and no preparation delay, so a
        // player completes once the main looper has idled past 500 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // setup() takes the activity through create, start and resume, so the panel is laid out
        // with a size before a test reads it.
        controller = Robolectric.buildActivity(type).setup();
        return type.cast(controller.get());
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // A paid item added by noMenuNorAdOncePaid would otherwise stay paid in later tests.
        purchases().clear();
    }

    /** Billing's own record of purchases: only a test adds to it. */
    static Set<String> purchases() {
        // Reads the private static field by the name purchased and returns the live set, so adding
        // to it makes isPurchased true.
        return ReflectionHelpers.getStaticField(BillingController.class, "purchased");
    }

    /** The activity as it is, with what its billing observer passes on to it recorded. */
    public static class Recording extends Balalaika {
        /**
         * Counts every onBillingChecked call, including the one made while the activity starts.
         */
        int checks;
        /**
         * Item id of the last purchase answer; the override skips super, so the activity's own
         * response handling never runs in Recording.
         */
        String answered;

        @Override
        public void onBillingChecked(boolean supported) {
            checks++;
            super.onBillingChecked(supported);
        }

        @Override
        public void onRequestPurchaseResponse(String itemId, BillingRequest.ResponseCode response) {
            answered = itemId;
        }
    }

    /** A touch event with one pointer for each (x, y) pair. */
    static MotionEvent touch(int action, float... xy) {
        // An odd trailing value is dropped by the integer division: for xy = {10, 20, 30}, count
        // is 1.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Times, meta and button state, device, edge flags, source and flags are 0, and both
        // precisions are 1.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void start() {
        Balalaika activity = launch(Balalaika.class);
        // The activity must lock portrait, and view_strings must be the Panel that the other tests
        // look up.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue(activity.findViewById(R.id.view_strings) instanceof Panel);
    }

    @Test
    public void play() {
        Panel panel = launch(Balalaika.class).findViewById(R.id.view_strings);
        // The division is done on ints before widening: for a 1300 px height dy is 100, so y 150
        // and 1150 fall in rows 2 and 12 counting from 1.
        float dx = panel.getWidth() / 3, dy = panel.getHeight() / 13;
        // String 1 at row 2, string 3 at row 12.
        float[] cells = {dx / 2, dy * 1.5f, dx * 2.5f, dy * 11.5f};
        panel.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, cells));
        // One player for each newly pressed cell, both made by the same MOVE.
        assertEquals(2, players.size());
        assertEquals(R.raw.b4, shadowOf(players.get(0)).getSourceResId());
        assertEquals(R.raw.e5, shadowOf(players.get(1)).getSourceResId());
        assertTrue(players.get(0).isPlaying() && players.get(1).isPlaying());
        assertEquals(Arrays.asList(new Point(1, 2), new Point(3, 12)), panel.pressed);

        // Both cells are already held, so no new player is expected.
        panel.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, cells));
        assertEquals(2, players.size());
        // Each player is released once its sample has played.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());

        // A plain tap, then a second finger put down, each sound at once.
        panel.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, cells[0], cells[1]));
        // The UP empties pressed, as lift shows, so this DOWN on the same cell counts as new and
        // makes the third player.
        panel.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, cells[0], cells[1]));
        assertEquals(3, players.size());
        // ACTION_POINTER_DOWN is 5 and the shift is 8, so the action is 5 | 256 = 261, meaning
        // pointer index 1 went down; only its cell (3, 12) is new, which gives the fourth player.
        panel.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, cells));
        assertEquals(4, players.size());
        assertEquals(Arrays.asList(new Point(1, 2), new Point(3, 12)), panel.pressed);
    }

    @Test
    public void lift() {
        Panel panel = launch(Balalaika.class).findViewById(R.id.view_strings);
        panel.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, 10));
        assertEquals(1, panel.pressed.size());
        // An UP empties pressed entirely, not just the lifted pointer's cell.
        panel.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10, 10));
        assertTrue(panel.pressed.isEmpty());
    }

    @Test
    public void sampleNamesMatchSamples() {
        Balalaika activity = launch(Balalaika.class);
        Panel panel = activity.findViewById(R.id.view_strings);
        // 4 strings times 13 rows gives 52 pairs, and the message string/row names the pair that
        // fails.
        for (int string = 1; string <= 4; string++) {
            for (int row = 1; row <= 13; row++) {
                int sample = ReflectionHelpers.callInstanceMethod(activity, "SampleSelect",
                        ClassParameter.from(int.class, string), ClassParameter.from(int.class, row));
                String name = ReflectionHelpers.callInstanceMethod(panel, "SampleName",
                        ClassParameter.from(int.class, string), ClassParameter.from(int.class, row));
                // The name, lowercased and with # written as sharp, must equal the raw entry name,
                // so a name F#4 must match fsharp4.
                assertEquals(string + "/" + row, activity.getResources().getResourceEntryName(sample),
                        name.toLowerCase().replace("#", "sharp"));
            }
        }
    }

    /**
     * NATIVE graphics mode makes the Canvas write real pixels into the bitmap, which the pixel
     * reads below need.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void draw() {
        Panel panel = launch(Balalaika.class).findViewById(R.id.view_strings);
        Bitmap bitmap = Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888);
        panel.pressed = Arrays.asList(new Point(1, 8), new Point(3, 10));
        panel.doDraw(new Canvas(bitmap));
        // The checks put string k's line at k dx; for a 1300 px height, y = 7.5 dy = 750 is the
        // middle of row 8.
        int dx = panel.getWidth() / 4, dy = panel.getHeight() / 13;
        // The reference is the background drawable's top-left pixel, so every spot that is not
        // held must show exactly that colour.
        int background = BitmapFactory.decodeResource(panel.getResources(), R.drawable.background).getPixel(0, 0);
        // Just right of a string line: inside the circles of held cells (1, 8) and (3, 10), then at
        // cells (2, 8) and (1, 10), which are not held.
        assertNotEquals(background, bitmap.getPixel(dx + dy / 4, (int) (7.5f * dy)));
        assertNotEquals(background, bitmap.getPixel(3 * dx + dy / 4, (int) (9.5f * dy)));
        assertEquals(background, bitmap.getPixel(2 * dx + dy / 4, (int) (7.5f * dy)));
        assertEquals(background, bitmap.getPixel(dx + dy / 4, (int) (9.5f * dy)));
    }

    @Test
    public void drawingThreadLivesWithTheSurface() throws InterruptedException {
        Panel panel = launch(Balalaika.class).findViewById(R.id.view_strings);
        // Creating the surface must start the thread kept in mThread, and destroying it must end
        // that thread.
        panel.surfaceCreated(panel.getHolder());
        Thread thread = ReflectionHelpers.getField(panel, "mThread");
        assertTrue(thread.isAlive());
        panel.surfaceDestroyed(panel.getHolder());
        // The join waits at most 5 s, so a loop that never ends fails the next assert instead of
        // hanging the test.
        thread.join(5000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void interstitialShownWhenLoaded() {
        Balalaika activity = launch(Balalaika.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        assertFalse(((InterstitialAd) ReflectionHelpers.getField(activity, "interstitial")).isLoaded());
    }

    @Test
    public void billingCheck() {
        Recording activity = launch(Recording.class);
        BillingController.checkBillingSupported(activity);
        // One check comes from launch and one from this call.
        assertEquals(2, activity.checks);
        assertEquals(1, ShadowLog.getLogsForTag("BillingController").size());

        activity.onBillingChecked(false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Can't check billing", shadowOf(dialog).getMessage());
    }

    @Test
    public void menuAsksToDisableAds() {
        Recording activity = launch(Recording.class);
        RoboMenu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.disable_ads)));
        assertEquals("remove_ads", activity.answered);
        assertFalse(BillingController.isPurchased(activity, "remove_ads"));
    }

    @Test
    public void noMenuNorAdOncePaid() {
        // Added before launch so the activity already finds the item paid while it is created.
        purchases().add("remove_ads");
        Balalaika activity = launch(Balalaika.class);
        assertFalse(activity.onCreateOptionsMenu(new RoboMenu(activity)));
        assertNull(ReflectionHelpers.getField(activity, "interstitial"));
    }

    @Test
    public void closeUnregistersObserver() {
        Recording activity = launch(Recording.class);
        // Destroyed here and cleared, so close does not destroy the activity a second time.
        controller.pause().stop().destroy();
        controller = null;
        BillingController.checkBillingSupported(activity);
        assertEquals(1, activity.checks);
    }
}
