/*
 * Robolectric tests that drive EasyActivity's memory game through its dialogs, card clicks and the
 * main looper's clock. Before each test, every MediaPlayer is made to report a 100 ms track, and
 * the last one created is kept in music. play() deals the cards, click() presses a dialog button,
 * and idle() moves time forward. The tests show how a card's tag works: it holds the card's face
 * resource id while the card is in play, and it is null once the card is picked or matched. face()
 * reads the drawable a card shows, and R.drawable.logo is the face-down side.
 */
package com.game.card.card_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.MenuBuilder;
import android.view.KeyEvent;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EasyActivityTest {
    private MediaPlayer music;

    @Before
    public void setUp() {
        // Every media source lasts 100 ms and needs no prepare delay, so the music reaches its end
        // after 100 ms of looper time.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // After setup, music holds the last MediaPlayer created, which the tests treat as the
        // game's music.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> music = player);
    }

    @Test
    public void wholeGameOpensRecordsWithTime() {
        // The cards start face up, and the preview ends at 2 s, so 2500 ms is safely past it.
        EasyActivity activity = play().get();
        idle(2500);
        ImageView[] cards = cards(activity);
        for (ImageView card : cards) {
            assertEquals(R.drawable.logo, face(card));
        }
        Chronometer chronometer = activity.findViewById(R.id.chronometer);
        idle(3000);
        // Seven of the eight pairs are matched. A clicked card loses its tag at once, so the
        // second search finds its twin and not the card itself.
        for (int pair = 0; pair < 7; pair++) {
            ImageView first = firstTagged(cards, null);
            Object face = first.getTag();
            first.performClick();
            firstTagged(cards, face).performClick();
            // Each 300 ms wait lets a match settle, and the seven waits add 2100 ms to the game
            // time.
            idle(300);
        }
        // The first card of the last pair; one click on it is expected to end the game.
        ImageView last = firstTagged(cards, null);
        int lastFace = (Integer) last.getTag();
        // Game time just before the last click, so it can be compared with the time carried by the
        // started intent.
        long time = SystemClock.elapsedRealtime() - chronometer.getBase();
        last.performClick();
        idle(300);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), next.getComponent().getClassName());
        // The chronometer base is set when the 2 s preview ends, so 500 + 3000 + 2100 = 5600 ms
        // have passed, above the bound of 3000 + 2100 = 5100.
        assertTrue(time >= 3000 + 7 * 300);
        assertEquals(time, next.getLongExtra("time", -1), 100);
        // These are the same extras RecordActivity is opened with: over is true after a win, and
        // level names the board.
        assertTrue(next.getBooleanExtra("over", false));
        assertEquals("easy", next.getStringExtra("level"));
        assertTrue(activity.isFinishing());
        int shown = 0;
        for (ImageView card : cards) {
            assertNull(card.getTag());
            shown += face(card) == lastFace ? 1 : 0;
        }
        // After the game ends, both cards of the last face show and no card keeps a tag.
        assertEquals(2, shown);
    }

    @Test
    public void earlyClickIgnoredMismatchTurnsBackPairStaysUp() {
        EasyActivity activity = play().get();
        ImageView[] cards = cards(activity);
        // Reaches the SoundPool inside the activity's private sound field by reflection, so the
        // test can ask which sounds were played.
        ShadowSoundPool sounds = shadowOf((SoundPool) ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "sound"), "sound"));
        cards[0].performClick();
        // During the 2 s preview a click must not take a card out of play.
        assertNotNull("a click before the second tick is ignored", cards[0].getTag());
        idle(2100);

        ImageView first = cards[0];
        Object face = first.getTag();
        first.performClick();
        ImageView partner = firstTagged(cards, face);
        // This card is neither the first nor its partner: it is cards[1], or cards[2] when
        // cards[1] is the partner.
        ImageView other = cards[partner == cards[1] ? 2 : 1];
        other.performClick();
        idle(300);
        // After 300 ms the wrong card shows its face, which equals its tag, and the error sound
        // has played.
        assertEquals(other.getTag(), face(other));
        assertTrue(sounds.wasResourcePlayed(R.raw.error));
        // After 800 ms in all, only the second card turns back and returns to play, while the
        // first card stays face up.
        idle(500);
        assertEquals(R.drawable.logo, face(other));
        assertNotNull("the second card can be picked again", other.getTag());
        assertEquals(face, face(first));

        // The true partner then makes a match: both cards stay up, the partner leaves play and the
        // correct sound plays.
        partner.performClick();
        idle(1000);
        assertEquals(face, face(first));
        assertEquals(face, face(partner));
        assertNull(partner.getTag());
        assertTrue(sounds.wasResourcePlayed(R.raw.correct));
    }

    @Test
    public void reshuffleStopsTimeDealsAgainAndRestartsMusic() {
        EasyActivity activity = play().get();
        // 2100 ms ends the preview, and 5000 ms more puts the game 5 s in.
        idle(2100 + 5000);
        ImageView[] cards = cards(activity);
        // Takes one card out of play, so the test can show that the reshuffle puts it back.
        cards[0].performClick();
        Chronometer chronometer = activity.findViewById(R.id.chronometer);
        // The music is paused here so that the reshuffle can be seen to start it again.
        music.pause();

        activity.findViewById(R.id.ball).performClick();
        long shuffled = SystemClock.elapsedRealtime();
        assertTrue(music.isPlaying());
        // mStarted is Chronometer's private running flag, read by reflection.
        assertFalse("the time stops", ReflectionHelpers.<Boolean>getField(chronometer, "mStarted"));
        for (ImageView card : cards) {
            assertNotNull(card.getTag());
        }
        idle(2500);
        // The clock restarts 2000 ms after the reshuffle, allowing 100 ms either way.
        assertEquals("the time starts again after the 2 s preview", shuffled + 2000, chronometer.getBase(), 100);
        for (ImageView card : cards) {
            assertEquals(R.drawable.logo, face(card));
        }
    }

    @Test
    public void shuffleReachesEveryPlace() {
        boolean upperHalf = false;
        for (int round = 0; round < 100 && !upperHalf; round++) {
            int[] deck = new int[200];
            deck[199] = 1;
            new Shuffle().shuffle(deck);
            for (int i = 100; i < deck.length; i++) {
                upperHalf |= deck[i] == 1;
            }
        }
        assertTrue(upperHalf);
    }

    @Test
    public void startDialogOpensRecordsOrHome() {
        // setup() leaves the start dialog showing, and no cards are dealt yet.
        EasyActivity records = Robolectric.buildActivity(EasyActivity.class).setup().get();
        click(DialogInterface.BUTTON_NEGATIVE);
        Intent next = shadowOf(records).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), next.getComponent().getClassName());
        // Opened from the start dialog, the records screen gets over set to false, so it lists
        // records and asks for no name.
        assertFalse(next.getBooleanExtra("over", true));
        assertEquals("easy", next.getStringExtra("level"));
        assertTrue(records.isFinishing());

        EasyActivity exit = Robolectric.buildActivity(EasyActivity.class).setup().get();
        click(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(MainActivity.class.getName(), shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(exit.isFinishing());
    }

    @Test
    public void pauseKeepsTimeAndResumeGoesOnOrRestarts() {
        ActivityController<EasyActivity> game = play();
        idle(2100 + 5000);
        Chronometer chronometer = game.get().findViewById(R.id.chronometer);
        // Game time before the pause, compared later to show that the pause does not count.
        long kept = SystemClock.elapsedRealtime() - chronometer.getBase();
        game.pause();
        assertFalse(music.isPlaying());
        idle(60000);
        game.resume();
        // Coming back shows the stop dialog, and its OK goes on with the game and the music.
        assertEquals(string(R.string.alertDialog_stop_title), title());
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(music.isPlaying());
        assertEquals("the 60 s away are not counted", kept, SystemClock.elapsedRealtime() - chronometer.getBase(), 100);

        ActivityController<EasyActivity> again = play();
        idle(2100);
        // A second game, paused just after the preview: the stop dialog's negative button goes
        // back to the start dialog, whose OK deals again.
        again.pause().resume();
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(string(R.string.alertDialog_description), title());
        click(DialogInterface.BUTTON_POSITIVE);
        idle(300);
        // 300 ms after dealing, the first card shows its face rather than the logo.
        assertNotEquals("OK deals again", R.drawable.logo, face(cards(again.get())[0]));
    }

    @Test
    public void noNetworkOpensWifiSettingsAndReloadsWhenBack() {
        ShadowConnectivityManager network = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
        // A null active network counts as offline.
        network.setActiveNetworkInfo(null);
        ActivityController<EasyActivity> offline = Robolectric.buildActivity(EasyActivity.class).setup();
        assertEquals(string(R.string.warning_network), ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(offline.get()).getNextStartedActivity().getAction());
        // When offline, a toast and the Wi-Fi settings screen replace the start dialog.
        assertNull(ShadowDialog.getLatestDialog());

        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Back from settings with a connection, the activity starts a fresh EasyActivity and
        // finishes itself.
        offline.pause().resume();
        Intent reload = shadowOf(offline.get()).getNextStartedActivity();
        assertEquals(EasyActivity.class.getName(), reload.getComponent().getClassName());
        assertTrue(offline.get().isFinishing());
        // The relaunched game shows the start dialog as usual.
        Robolectric.buildActivity(EasyActivity.class, reload).setup();
        assertEquals(string(R.string.alertDialog_description), title());
    }

    @Test
    public void backKeyAsksBeforeFinishing() {
        EasyActivity activity = Robolectric.buildActivity(EasyActivity.class).setup().get();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(string(R.string.alertDialog_exit_end), title());
        ImageView icon = ShadowDialog.getLatestDialog().findViewById(android.R.id.icon);
        // The exit dialog carries R.drawable.exit as its icon.
        assertEquals(R.drawable.exit, face(icon));
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        // Returning false leaves any key but Back to the platform.
        assertFalse("other keys keep their default", activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    @Test
    public void settingsItemIsConsumed() {
        EasyActivity activity = Robolectric.buildActivity(EasyActivity.class).setup().get();
        MenuBuilder menu = new MenuBuilder(activity);
        // A MenuBuilder lets the options menu be inflated without being shown.
        activity.onCreateOptionsMenu(menu);
        assertEquals(string(R.string.action_settings), menu.findItem(R.id.action_settings).getTitle().toString());
        // The settings item reports the click as consumed, yet it starts nothing.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void musicPlaysLoopsAndPausesWithScreen() {
        ActivityController<EasyActivity> screen = Robolectric.buildActivity(EasyActivity.class).create();
        // create() alone already starts the music.
        assertTrue("background_music starts it", music.isPlaying());
        screen.start().resume();
        idle(150);
        // At 150 ms the 100 ms track has ended, so the music is playing again.
        assertTrue("the music starts again after it ends", music.isPlaying());
        screen.pause();
        assertFalse(music.isPlaying());
    }

    @Test
    public void adViewFollowsScreen() {
        ActivityController<EasyActivity> screen = Robolectric.buildActivity(EasyActivity.class).setup();
        AdView ad = screen.get().findViewById(R.id.adView);
        // The banner is given a request during setup, then follows pause, resume and destroy.
        assertNotNull(ad.request);
        screen.pause();
        assertTrue(ad.paused);
        screen.resume();
        assertFalse(ad.paused);
        screen.destroy();
        assertTrue(ad.destroyed);
    }

    /** Opens the game screen and answers OK in its start dialog: the cards are dealt. */
    private ActivityController<EasyActivity> play() {
        ActivityController<EasyActivity> game = Robolectric.buildActivity(EasyActivity.class).setup();
        click(DialogInterface.BUTTON_POSITIVE);
        return game;
    }

    private static void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs the tasks the click posted, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idle(long millis) {
        // Moves the main looper's clock forward, running each delayed task that falls due on the
        // way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String title() {
        // The title view of appcompat's AlertDialog layout.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static ImageView[] cards(EasyActivity activity) {
        ImageView[] cards = new ImageView[16];
        for (int i = 0; i < cards.length; i++) {
            // The ids are imageView, imageView2 … imageView16: i = 0 gives "imageView", and i = 1
            // gives "imageView2".
            String name = "imageView" + (i == 0 ? "" : String.valueOf(i + 1));
            cards[i] = activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
        }
        return cards;
    }

    /** The first card still tagged, with the given face if one is given. */
    private static ImageView firstTagged(ImageView[] cards, Object face) {
        for (ImageView card : cards) {
            // A null tag means the card is out of play, either picked or matched.
            if (card.getTag() != null && (face == null || face.equals(card.getTag()))) {
                return card;
            }
        }
        return null;
    }

    private static int face(ImageView card) {
        // The resource id the shown drawable was built from, comparable with tags and R.drawable
        // ids.
        return shadowOf(card.getDrawable()).getCreatedFromResId();
    }
}
