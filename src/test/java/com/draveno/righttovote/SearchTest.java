package com.draveno.righttovote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.draveno.globaldata.GlobalData;
import com.draveno.poll.QuestionPollViewRevised;
import com.right2vote.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.App;
import testsupport.Backend;
import testsupport.Polls;
import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** A word that no other poll or name of the run holds. */
    static String word() {
        return "w" + Long.toString(System.nanoTime(), 36);
    }

    /** Submits the query in the main screen's search box and opens the results screen it starts. */
    static SearchPolls search(MainActivity main, String query) throws Exception {
        Screens.clear(main);
        ((SearchView) main.findViewById(R.id.pollSearch)).setQuery(query, true);
        Intent results = Screens.started(main, SearchPolls.class);
        SearchPolls screen = Robolectric.buildActivity(SearchPolls.class, results).setup().get();
        ListView list = screen.findViewById(R.id.listPolls);
        Backend.await(() -> list.getAdapter() != null
                || screen.findViewById(R.id.searchResult).getVisibility() == View.VISIBLE);
        return screen;
    }

    @Test
    public void aWordOfTheTitleFindsThePollAndItsRowOpensTheVote() throws Exception {
        String phone = Backend.newPhoneNumber();
        Polls.User author = Polls.newUser();
        String word = word();
        String pollId = Polls.live(author, "Budget " + word + " vote", "91" + phone);

        SearchPolls results = search(App.signIn(phone), word.toUpperCase());
        View row = Screens.row(results.findViewById(R.id.listPolls), R.id.txtPollTitle, "Budget " + word + " vote");
        assertNotNull(row);
        assertEquals("By " + author.login, ((TextView) row.findViewById(R.id.txtPollDesc)).getText().toString());

        row.findViewById(R.id.linearGoOnAnotherFrag).performClick();
        Screens.started(results, QuestionPollViewRevised.class);
        assertEquals(pollId, GlobalData.getPackageName());
    }
}
