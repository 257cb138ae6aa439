/*
 * Calls DBUtils directly on the dictionary file that MedicalDictionaryApp copied, and checks what
 * each call returns or leaves behind once that file is deleted.
 */
package com.valmevo.meddictionary;

import static com.valmevo.meddictionary.ActivityMainTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valmevo.meddictionary.models.DictionaryItem;
import com.valmevo.meddictionary.utils.DBUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The rules under the jobs, on the database that MedicalDictionaryApp copied at start. */
@RunWith(RobolectricTestRunner.class)
public class DBUtilsTest {

    /**
     * JUnit builds a new instance for each test, so this list starts empty in each.
     */
    private final List<DictionaryItem> items = new ArrayList<>();

    @Before
    public void waitForTheCopy() throws Exception {
        settle();
    }

    @Test
    public void searchMatchesOnlyAtTheStartAndKeepsTheListWhenTheDatabaseIsMissing() {
        // Anaemia contains emia but does not start with it, so nothing matches.
        DBUtils.searchDatabase(items, "emia");
        assertEquals(0, items.size());
        // The upper-case prefix is still expected to find two words.
        DBUtils.searchDatabase(items, "CARDIO");
        assertEquals(2, items.size());

        assertTrue(new File(MedicalDictionaryApp.OUTPUT_FILE_NAME).delete());
        // With the file gone the search fails and the two earlier results stay in the list.
        DBUtils.searchDatabase(items, "");
        assertEquals(2, items.size());
    }

    @Test
    public void updateAndInsertReportTheirResults() {
        long key = DBUtils.addNewItem(new DictionaryItem("-1", "Xerosis", "Abnormally dry skin.", true));
        assertEquals(15, key);
        DBUtils.retrieveFavourites(items);
        assertEquals(0, items.size());
        assertEquals(1, DBUtils.updateBookmarkStatus(String.valueOf(key), true));
        // No row has key 99, so no rows change.
        assertEquals(0, DBUtils.updateBookmarkStatus("99", true));

        assertTrue(new File(MedicalDictionaryApp.OUTPUT_FILE_NAME).delete());
        // With the file gone, the update reports -1 rather than a row count.
        assertEquals(-1, DBUtils.updateBookmarkStatus("1", true));
    }

}
