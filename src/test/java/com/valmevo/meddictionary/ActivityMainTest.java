/*
 * Launches ActivityMain under Robolectric and holds the two wait helpers that the other test
 * classes import. Both rely on AsyncTask running background work one task at a time on its serial
 * executor and posting each result to the main looper.
 */
package com.valmevo.meddictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.valmevo.meddictionary.activities.ActivityMain;
import com.valmevo.meddictionary.models.DictionaryItem;
import com.valmevo.meddictionary.utils.DBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Starts the app as its launcher does: the README's start command runs this test. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    /** Waits for the AsyncTasks queued so far, without running their onPostExecute. */
    static void awaitBackground() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // Queued behind every earlier task, this countDown runs only once their background work
        // has finished, while their onPostExecute calls stay posted on the main looper.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // Fails the test instead of hanging if that work takes more than ten seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /** Waits for the AsyncTasks queued so far, then runs their onPostExecute and any layout. */
    static void settle() throws InterruptedException {
        awaitBackground();
        // The main looper runs posted messages only when idled, so results stay unapplied until
        // here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startCopiesTheDictionaryAndTellsEachSelectedPage() throws Exception {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Lets the copy started with the app finish before the database is read.
        settle();
        MedicalDictionaryApp app = (MedicalDictionaryApp) activity.getApplication();
        assertTrue(app.mPreferences.getBoolean(Constants.PREF_DB_COPIED, false));
        List<DictionaryItem> words = new ArrayList<>();
        // An empty prefix is expected to match every word, so this counts the whole copied
        // dictionary.
        DBUtils.searchDatabase(words, "");
        assertEquals(14, words.size());

        ViewPager pager = activity.findViewById(R.id.vp_act_main);
        assertEquals("Search", pager.getAdapter().getPageTitle(0));
        assertEquals("Favourites", pager.getAdapter().getPageTitle(1));
        assertEquals("Add word", pager.getAdapter().getPageTitle(2));
        pager.setCurrentItem(2);
        EditText word = activity.findViewById(R.id.et_frag_add_new_word);
        word.setText("Sepsis");
        // Leaving the add page and selecting it again fires onPageSelected, whose onCurrentPageSet
        // is expected to clear the typed word.
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        assertEquals("", word.getText().toString());
    }

}
