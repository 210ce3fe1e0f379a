/*
 * Robolectric tests for RecordActivity, the screen of best times for each level. They expect it to
 * read records under card_gmae/ plus the level, to ask for a winner's name when over is true, and
 * to list that level's records fastest first. Each test seeds records with store(), opens the
 * screen with the level, over and time extras, answers dialogs with click(), and reads the list
 * back as "name mm:ss" rows through its adapter.
 */
package com.game.card.card_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The database is the process's one in-memory stand-in, so each test keeps to a level of its own. */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

    @Test
    public void finishedGameStoresNameAndListsItByTime() {
        store("easy", new Player("bob", 60000), new Player("cat", 200000));
        // 125400 ms is 2 min 5.4 s, so the prompt shows 02:05 and the 400 ms is dropped.
        RecordActivity activity = open("easy", true, 125400);
        EditText name = nameField();
        // The prompt text is the first child of the name field's parent.
        assertTrue(((TextView) ((ViewGroup) name.getParent()).getChildAt(0)).getText().toString().endsWith(" 02:05"));
        name.setText("amy");
        click(DialogInterface.BUTTON_POSITIVE);
        // amy's 125400 ms falls between bob's 60000 and cat's 200000, so the rows follow time
        // rather than the order of insertion.
        assertEquals(Arrays.asList("bob 01:00", "amy 02:05", "cat 03:20"), rows(activity));

        // A second screen on the same level sees the saved amy, and the same name is added again
        // rather than replacing the first record.
        RecordActivity again = open("easy", true, 30000);
        nameField().setText("amy");
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("amy 00:30", "bob 01:00", "amy 02:05", "cat 03:20"), rows(again));
    }

    @Test
    public void listShowsOnlyItsLevelFastestFirst() {
        store("normal", new Player("slow", 95000), new Player("fast", 5000), new Player("mid", 61000));
        // A record on another level must not show up in the normal list.
        store("hard", new Player("other", 1000));
        RecordActivity activity = open("normal", false, 0);
        assertEquals(Arrays.asList("fast 00:05", "mid 01:01", "slow 01:35"), rows(activity));
        // Without a finished game, only the loading spinner is shown, and it is gone by the time
        // the list is read.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertTrue("no name is asked", dialog instanceof ProgressDialog);
            assertFalse("the spinner goes away", dialog.isShowing());
        }
    }

    @Test
    public void blankNameAsksAgainAndExitStoresNothing() {
        RecordActivity activity = open("blank", true, 1000);
        Dialog first = ShadowDialog.getLatestDialog();
        // A name of spaces counts as blank: a toast asks for a name, and a new name dialog
        // replaces the first.
        nameField().setText("   ");
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.editText_name), ShadowToast.getTextOfLatestToast());
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The negative button closes the dialog without storing anything, and no dialog stays
        // showing.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, rows(activity).size());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void nameIsCutToFiveOrToThreeWhenChinese() {
        open("filter", true, 1000);
        EditText name = nameField();
        // Input is cut to five characters, or to three when the text holds a Han character:
        // "ab中文字測試" keeps "ab中".
        name.setText("abcdefg");
        assertEquals("abcde", name.getText().toString());
        // Adding to a full field is refused.
        name.append("f");
        assertEquals("abcde", name.getText().toString());
        name.setText("ab中文字測試");
        assertEquals("ab中", name.getText().toString());
    }

    @Test
    public void homeButtonOpensHomeScreen() {
        RecordActivity activity = open("home", false, 0);
        activity.findViewById(R.id.button_home).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyAsksBeforeFinishing() {
        RecordActivity activity = open("back", false, 0);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closedScreenStopsListening() {
        ActivityController<RecordActivity> screen = Robolectric.buildActivity(RecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecordActivity.class).putExtra("level", "closed")).setup();
        // Once destroyed, the screen must no longer hear its level, so a record stored after that
        // never reaches its list.
        screen.pause().stop().destroy();
        store("closed", new Player("late", 1000));
        assertEquals(0, rows(screen.get()).size());
    }

    /** Stores records the way RecordActivity does. */
    private static void store(String level, Player... players) {
        for (Player player : players) {
            // Records go under card_gmae/ plus the level, and push gives each one a new key that
            // sorts after the earlier ones.
            FirebaseDatabase.getInstance().getReference("card_gmae/" + level).push().setValue(player);
        }
    }

    private static RecordActivity open(String level, boolean over, long time) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordActivity.class)
                .putExtra("level", level).putExtra("over", over).putExtra("time", time);
        // setup() runs the screen through create, start and resume, so its dialogs are showing on
        // return.
        return Robolectric.buildActivity(RecordActivity.class, intent).setup().get();
    }

    private static void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditText nameField() {
        // The first EditText found depth-first under the newest dialog's decor view.
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static EditText find(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        // A view that is not a ViewGroup has no children, so the loop is skipped for it.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Each row of the list as its name and time. */
    private static List<String> rows(RecordActivity activity) {
        ListView list = activity.findViewById(R.id.listView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build each row fresh.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(android.R.id.text1)).getText() + " "
                    + ((TextView) row.findViewById(android.R.id.text2)).getText());
        }
        return rows;
    }
}
