/*
 * Checks that invited phonebook entries and poll-selected group members are stored under a poll id
 * and are deleted selectively, leaving other polls' rows intact. Each test fills one database and
 * reads it back.
 */
package app.db;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PollDatabaseTest {

    /**
     * JUnit builds a new test instance for each test method, so every test gets its own database
     * object over the Robolectric application context.
     */
    private final PollDatabase database = new PollDatabase(RuntimeEnvironment.getApplication());

    @Test
    public void invitedNumbersAreKeptPerPollAndRemovedOneByOne() {
        database.insertPhonebookEntry("12", "+911111", "Asha");
        database.insertPhonebookEntry("12", "+912222", "Ravi");
        database.insertPhonebookEntry("13", "+913333", "Mina");
        // Inserting the same poll and number again returns -1 even with a new name, so that pair
        // is unique and the first name is kept.
        assertEquals(-1, database.insertPhonebookEntry("12", "+911111", "Again"));

        database.deletePhonebookEntry("12", "+911111");

        // Poll 13's entry is filtered out, and Asha's row was deleted, so only Ravi remains.
        ArrayList<Contact> entries = database.getPhonebookEntries("12");
        assertEquals(1, entries.size());
        assertEquals("+912222", entries.get(0).getPhoneNumber());
        assertEquals("Ravi", entries.get(0).getName());
    }

    @Test
    public void groupsChosenForAPollAreRemovedByGroupAndPoll() {
        database.insertSelectedGroupWithPollId("12", "friends", "+911111", "Asha");
        database.insertSelectedGroupWithPollId("12", "family", "+912222", "Ravi");
        database.insertSelectedGroupWithPollId("13", "friends", "+913333", "Mina");

        // Only the row matching both poll 12 and "friends" goes; poll 13's "friends" row survives,
        // as the final assertion shows.
        database.deleteSelectedGroupByGroupAndPoll("12", "friends");

        assertEquals(1, database.getSelectedGroupEntries("12").size());
        assertEquals("+912222", database.getSelectedGroupEntries("12").get(0).getPhoneNumber());
        assertEquals(1, database.getSelectedGroupEntries("13").size());
    }
}
