/*
 * Drives the app's jobs through a freshly launched ActivityMain. Each test waits for the startup
 * copy, then types into the search box, switches pager pages and clicks views inside RecyclerView
 * rows. Results are checked on the rows the lists lay out, on the bookmark read straight from the
 * database file, and on the spoken text, started intents and toasts. Steps call settle so that
 * background queries and their onPostExecute have run before asserting. A few steps stop after
 * awaitBackground to check the state in between.
 */
package com.valmevo.meddictionary;

import static com.valmevo.meddictionary.ActivityMainTest.awaitBackground;
import static com.valmevo.meddictionary.ActivityMainTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.valmevo.meddictionary.activities.ActivityDetails;
import com.valmevo.meddictionary.activities.ActivityMain;
import com.valmevo.meddictionary.models.DictionaryItem;
import com.valmevo.meddictionary.utils.DBUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 2 to 7 of the app, each through ActivityMain as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    private ActivityMain activity;
    private ViewPager pager;
    private RecyclerView searchList;

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        settle();
        pager = activity.findViewById(R.id.vp_act_main);
        // The search list is on page 0, which the pager shows first.
        searchList = activity.findViewById(R.id.rv_frag_search);
    }

    private void search(String prefix) throws Exception {
        ((EditText) activity.findViewById(R.id.et_frag_search)).setText(prefix);
        // The query runs as background work and the rows change only in its onPostExecute, so
        // settle covers both.
        settle();
    }

    private void showPage(int page) throws Exception {
        pager.setCurrentItem(page);
        settle();
    }

    /**
     * Reads only the rows laid out as child views, in screen order, not the adapter's whole data.
     */
    private static List<String> words(RecyclerView list) {
        List<String> words = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            words.add(text(list.getChildAt(i), R.id.tv_tmplt_dictionary_item_word));
        }
        return words;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void click(RecyclerView list, int row, int id) {
        list.getChildAt(row).findViewById(id).performClick();
        // Runs whatever the click posted to the main looper before the caller asserts.
        shadowOf(list.getContext().getMainLooper()).idle();
    }

    private static String bookmark(String word) {
        // Opened read-only and apart from DBUtils, so the check reads what was actually stored.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(MedicalDictionaryApp.OUTPUT_FILE_NAME, null,
                SQLiteDatabase.OPEN_READONLY);
        try {
            // stringForQuery returns the first column of the first matching row; the tests expect
            // "1" for a ticked row and "0" for an unticked one.
            return DatabaseUtils.stringForQuery(db, "SELECT field7 FROM word WHERE field2 = ?",
                    new String[]{word});
        } finally {
            // Closed in finally so a failing query still releases the file.
            db.close();
        }
    }

    @Test
    public void searchListsThePrefixMatchesOrTheNoResultsText() throws Exception {
        search("ana");
        // Three words start with ana, listed in this order; row 1 is Analgesic.
        assertEquals(Arrays.asList("Anaemia", "Analgesic", "Anaphylaxis"), words(searchList));
        assertEquals("A medicine that relieves pain without loss of consciousness.",
                text(searchList.getChildAt(1), R.id.tv_tmplt_dictionary_item_meaning));

        ((EditText) activity.findViewById(R.id.et_frag_search)).setText("xyz");
        // Only the background query has run here: the adapter still holds the three ana rows, so
        // the list is replaced in onPostExecute.
        awaitBackground();
        assertEquals(3, searchList.getAdapter().getItemCount());
        settle();
        // Once applied, no match shows the empty-list text and hides the list.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_frag_search_no_results_available).getVisibility());
        assertEquals(View.GONE, searchList.getVisibility());
    }

    @Test
    public void tickingARowStoresTheBookmarkAndKeepsItAfterANewSearch() throws Exception {
        search("hyp");
        // Row 0 of hyp is Hypertension; its bookmark is stored by the time click returns.
        click(searchList, 0, R.id.cb_tmplt_dictionary_item_bookmark);
        assertEquals("1", bookmark("Hypertension"));

        search("hyper");
        // The fresh search shows the box ticked, so the rows take the stored bookmark.
        CheckBox box = searchList.getChildAt(0).findViewById(R.id.cb_tmplt_dictionary_item_bookmark);
        assertTrue(box.isChecked());
        click(searchList, 0, R.id.cb_tmplt_dictionary_item_bookmark);
        assertEquals("0", bookmark("Hypertension"));
    }

    @Test
    public void favouritesListsBookmarksAndDropsUntickedRows() throws Exception {
        search("ana");
        // Rows 0 and 2 of ana are Anaemia and Anaphylaxis.
        click(searchList, 0, R.id.cb_tmplt_dictionary_item_bookmark);
        click(searchList, 2, R.id.cb_tmplt_dictionary_item_bookmark);
        pager.setCurrentItem(1);
        // Selecting page 1 starts the favourites query; with only its background work done, the
        // favourites list is still empty.
        awaitBackground();
        RecyclerView favourites = activity.findViewById(R.id.rv_frag_favourites);
        assertEquals(0, favourites.getAdapter().getItemCount());
        settle();
        assertEquals(Arrays.asList("Anaemia", "Anaphylaxis"), words(favourites));

        // Unticking a favourite both stores 0 and drops the row, with only the main looper idled.
        click(favourites, 0, R.id.cb_tmplt_dictionary_item_bookmark);
        assertEquals("0", bookmark("Anaemia"));
        assertEquals(Arrays.asList("Anaphylaxis"), words(favourites));
        click(favourites, 0, R.id.cb_tmplt_dictionary_item_bookmark);
        // With the last row unticked, the empty-list text shows and the list hides.
        assertEquals(View.VISIBLE,
                activity.findViewById(R.id.tv_frag_favourites_no_results_available).getVisibility());
        assertEquals(View.GONE, favourites.getVisibility());
    }

    @Test
    public void speakButtonsSpeakTheirRowsWord() throws Exception {
        MedicalDictionaryApp app = (MedicalDictionaryApp) activity.getApplication();
        search("br");
        // Row 1 of br is ticked, so the favourites page later holds just that word, Bronchitis.
        click(searchList, 1, R.id.cb_tmplt_dictionary_item_bookmark);
        // Row 0 is Bradycardia; speaking goes through the app's shared TextToSpeech object.
        click(searchList, 0, R.id.ib_tmplt_dictionary_item_speak);
        assertEquals("Bradycardia", shadowOf(app.mTextToSpeechObj).getLastSpokenText());

        showPage(1);
        // The favourites list holds only Bronchitis, so its row 0 speaks that word.
        click(activity.findViewById(R.id.rv_frag_favourites), 0, R.id.ib_tmplt_dictionary_item_speak);
        assertEquals("Bronchitis", shadowOf(app.mTextToSpeechObj).getLastSpokenText());
    }

    @Test
    public void tappingARowOpensItsDetailsFromEitherList() throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        search("emb");
        // Bookmarking Embolism makes it the favourites row used below.
        click(searchList, 0, R.id.cb_tmplt_dictionary_item_bookmark);
        // Tapping the row layout starts ActivityDetails with slide animations.
        click(searchList, 0, R.id.ll_tmplt_dictionary_item);
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(ActivityDetails.class.getName(), intent.getComponent().getClassName());
        assertEquals(R.anim.slide_in_right, shadow.getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.slide_out_left, shadow.getPendingTransitionExitAnimationResourceId());
        // Starting the details activity with that same intent shows that the item extra carries
        // both the word and the meaning.
        ActivityDetails details = Robolectric.buildActivity(ActivityDetails.class, intent).setup().get();
        assertEquals("Embolism", text(details.getWindow().getDecorView(), R.id.tv_act_details_word));
        assertEquals("A blood vessel blocked by a clot or other matter carried in the blood.",
                text(details.getWindow().getDecorView(), R.id.tv_act_details_meaning));

        showPage(1);
        click(activity.findViewById(R.id.rv_frag_favourites), 0, R.id.ll_tmplt_dictionary_item);
        // The favourites row sends the same item extra.
        DictionaryItem item = (DictionaryItem) shadow.getNextStartedActivity().getSerializableExtra("item");
        assertEquals("Embolism", item.getWord());
    }

    @Test
    public void addPageRequiresBothFieldsThenStoresASearchableWord() throws Exception {
        showPage(2);
        EditText word = activity.findViewById(R.id.et_frag_add_new_word);
        EditText meaning = activity.findViewById(R.id.et_frag_add_new_word_meaning);
        View add = activity.findViewById(R.id.btn_frag_add_new_word);
        // With both fields empty, each gets the required error.
        add.performClick();
        assertEquals("required", word.getError().toString());
        assertEquals("required", meaning.getError().toString());
        word.setText("Xerosis");
        // With only the word filled, the meaning still errors and nothing is stored, so the
        // dictionary stays at 14 words.
        add.performClick();
        assertEquals("required", meaning.getError().toString());
        List<DictionaryItem> all = new ArrayList<>();
        DBUtils.searchDatabase(all, "");
        assertEquals(14, all.size());

        meaning.setText("Abnormally dry skin.");
        add.performClick();
        assertEquals("item successfully inserted", ShadowToast.getTextOfLatestToast());
        // Leaving and returning to the add page clears both fields.
        showPage(1);
        showPage(2);
        assertEquals("", word.getText().toString());
        assertEquals("", meaning.getText().toString());

        showPage(0);
        // The new word is found by its prefix and can be bookmarked like the copied words.
        search("xer");
        assertEquals(Arrays.asList("Xerosis"), words(searchList));
        click(searchList, 0, R.id.cb_tmplt_dictionary_item_bookmark);
        assertEquals("1", bookmark("Xerosis"));

        // Deleting the database file makes the next insert fail, and the page shows the failure
        // toast instead.
        assertTrue(new File(MedicalDictionaryApp.OUTPUT_FILE_NAME).delete());
        showPage(2);
        ((EditText) activity.findViewById(R.id.et_frag_add_new_word)).setText("Xerosis");
        ((EditText) activity.findViewById(R.id.et_frag_add_new_word_meaning)).setText("Dry skin.");
        activity.findViewById(R.id.btn_frag_add_new_word).performClick();
        assertEquals("something went wrong", ShadowToast.getTextOfLatestToast());
    }

}
