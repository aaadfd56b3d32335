/*
 * Drives the auction screens under Robolectric against a running backend. It covers the drawer's
 * My listing tabs, the listing form with its checks, saves, edits and delete, the paid Next path,
 * the schedule of paid auctions with its PDF, and an auction poll's lot form. Helpers sign in and
 * open the tabs, save a form and wait for its answer, and read the user's listings back from the
 * backend to compare with what the screens show. The My Listings list and the tab pager are
 * reached through static fields that hold whichever screen set them last, so every read first
 * waits until each My Listings tab on the screen in hand has had its answer.
 */
package com.draveno.otherscreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draveno.poll.AuctionAddQuestion;
import com.draveno.poll.PollTitle;
import com.draveno.poll.ValueAddedServices;
import com.draveno.righttovote.MainActivity;
import com.google.android.material.navigation.NavigationView;
import com.right2vote.app.R;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import testsupport.App;
import testsupport.Backend;
import testsupport.Polls;
import testsupport.Screens;

/** Listing auctions from the drawer's "My listing": the schedule, a new listing, my listings, edit and delete. */
@RunWith(RobolectricTestRunner.class)
public class AuctionListingTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started once for the class, before any test signs in.
        Backend.ensureRunning();
    }

    /**
     * Today in the day, month-name, year form in which the backend keeps auction_date; the listing
     * row shows the same day in numeric form.
     */
    private static final String TODAY = new SimpleDateFormat("dd-MMM-yyyy").format(new Date());

    /** Signs in and opens "My listing" from the drawer, as its user does. */
    static ListAuctionMainActivity myListing(String phone) throws Exception {
        MainActivity main = App.signIn(phone);
        Screens.clear(main);
        ((NavigationView) main.findViewById(R.id.activityView)).getMenu()
                .performIdentifierAction(R.id.nav_item_my_listing, 0);
        // Takes up the tabs screen that the drawer item starts.
        ListAuctionMainActivity tabs = ResultsTest.open(main, ListAuctionMainActivity.class);
        Backend.await(() -> loaded(tabs));
        return tabs;
    }

    /**
     * Whether each "My Listings" tab that the screen holds has had its first answer: a later answer would put its
     * rows into the list that the app's static names, whichever screen made that list.
     */
    static boolean loaded(androidx.fragment.app.FragmentActivity screen) {
        // Stays false while no My Listings tab is attached, so a screen still laying out its tabs
        // counts as not loaded.
        boolean any = false;
        // The tabs sit one level down, in the child fragment manager of each top-level fragment.
        for (androidx.fragment.app.Fragment tabs : screen.getSupportFragmentManager().getFragments()) {
            for (androidx.fragment.app.Fragment tab : tabs.getChildFragmentManager().getFragments()) {
                if (tab instanceof MyListingsFragment) {
                    any = true;
                    if (((MyListingsFragment) tab).listings == null) {
                        return false;
                    }
                }
            }
        }
        return any;
    }

    /** The "My Listings" tab's rows on this screen, once count of them show. */
    static ListView myListings(androidx.fragment.app.FragmentActivity screen, int count) throws Exception {
        // Index 1 is the My Listings tab; the pager is static, so this moves the tabs screen that
        // set it last.
        AuctionTabFragment.viewPager.setCurrentItem(1);
        Backend.await(() -> {
            ListView list = MyListingsFragment.myListingsList;
            if (!loaded(screen)) {
                return false;
            }
            // Waiting for the exact row count means a list that still holds an earlier answer is
            // not taken.
            return list != null && list.isShown() && list.getAdapter() != null && list.getAdapter().getCount() == count;
        });
        // Lays out the rows as views so that getChildAt returns them.
        shadowOf(MyListingsFragment.myListingsList).populateItems();
        return MyListingsFragment.myListingsList;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The user's listings that the stand-in holds, newest first. */
    static JSONArray held(String login) throws Exception {
        org.json.JSONObject page = Backend.call("action", "get_user_created_auction_list_page", "username", login,
                "paged", "0");
        // Only page 0 is read; an answer with no "data", as when the user has no listings, gives
        // an empty array.
        return page.has("data") ? page.getJSONArray("data") : new JSONArray();
    }

    /**
     * Taps Save Draft and waits for the toast that the stand-in's answer brings, and for the frames that lay out
     * the auction tabs the form then shows itself, until their My Listings tab has its answer.
     */
    static void save(ListEAuctionActivity form, String told) throws Exception {
        // Counted before the click so the wait below needs a new toast, not an older one with the
        // same text.
        int toasts = ShadowToast.shownToastCount();
        form.findViewById(R.id.btnSaveDraft).performClick();
        Backend.await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(told, ShadowToast.getTextOfLatestToast());
        Backend.await(() -> {
            // Each pass runs 20 ms of main looper work, which lets the tabs that the form shows
            // lay out and fetch.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            return loaded(form);
        });
    }

    /**
     * Overwrites the company, item and main mobile fields; an empty string clears one.
     */
    static void fill(ListEAuctionActivity form, String company, String item, String mobile) {
        ((EditText) form.findViewById(R.id.edtCompanyName)).setText(company);
        ((EditText) form.findViewById(R.id.edtAuctionItem)).setText(item);
        ((EditText) form.findViewById(R.id.edtMobileNumber)).setText(mobile);
    }

    @Test
    public void aListingIsSavedEditedOnceStillOneAndDeleted() throws Exception {
        String phone = Backend.newPhoneNumber();
        String login = "91" + phone;
        ListAuctionMainActivity start = myListing(phone);
        start.findViewById(R.id.fabListAuctionMain).performClick();
        ListEAuctionActivity form = ResultsTest.open(start, ListEAuctionActivity.class);

        // An empty form fails first on the company name.
        form.findViewById(R.id.btnSaveDraft).performClick();
        assertEquals("Please enter Company Name", ShadowToast.getTextOfLatestToast());
        fill(form, "Acme Tea", "Assam tea, 2 tonnes", "98765");
        // Five digits fail the 10-digit mobile check.
        form.findViewById(R.id.btnSaveDraft).performClick();
        assertEquals("Number should be 10 digit", ShadowToast.getTextOfLatestToast());
        fill(form, "Acme Tea", "Assam tea, 2 tonnes", "9876543210");
        // Adds one more mobile row, whose field is the first child of the first row in
        // layoutMobile.
        form.findViewById(R.id.addNumber).performClick();
        LinearLayout more = form.findViewById(R.id.layoutMobile);
        ((EditText) ((LinearLayout) more.getChildAt(0)).getChildAt(0)).setText("9123456789");
        ((EditText) form.findViewById(R.id.edtEmailId)).setText("sales@acme.example");
        save(form, "Your auction listing has been saved.");
        ((EditText) form.findViewById(R.id.edtAuctionItem)).setText("Assam tea, 3 tonnes");
        // A second save of the same form updates the draft it made rather than adding another, as
        // the single listing below confirms.
        save(form, "Your auction listing has been updated.");
        ListAuctionMainActivity tabs = ResultsTest.open(form, ListAuctionMainActivity.class);
        JSONArray saved = held(login);
        assertEquals(1, saved.length());
        assertEquals("Assam tea, 3 tonnes", saved.getJSONObject(0).getString("auction_item"));
        // The mobile numbers are kept as one comma-joined string, with the form's main number
        // first.
        assertEquals("9876543210,9123456789", saved.getJSONObject(0).getString("auction_mobile_number"));
        assertEquals(TODAY, saved.getJSONObject(0).getString("auction_date"));

        View row = myListings(tabs, 1).getChildAt(0);
        assertEquals("Acme Tea", text(row, R.id.txtListingTitle));
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()), text(row, R.id.txtAuctionStartDate));
        // The row's status image must come from the golden_pen mipmap.
        assertEquals(R.mipmap.golden_pen, shadowOf(((android.widget.ImageView) row.findViewById(R.id.Listing_status))
                .getDrawable()).getCreatedFromResId());
        // Tapping the row opens the form filled from the listing.
        row.findViewById(R.id.linearGoOnAnotherFrag).performClick();
        ListEAuctionActivity edit = ResultsTest.open(tabs, ListEAuctionActivity.class);
        assertEquals("Assam tea, 3 tonnes", text(edit.findViewById(android.R.id.content), R.id.edtAuctionItem));
        // The extra number comes back in its own added row, not in the main field.
        assertEquals("9123456789", ((EditText) ((LinearLayout) ((LinearLayout) edit.findViewById(R.id.layoutMobile))
                .getChildAt(0)).getChildAt(0)).getText().toString());
        ((EditText) edit.findViewById(R.id.edtCompanyName)).setText("Acme Tea Estates");
        save(edit, "Your auction listing has been updated.");
        saved = held(login);
        assertEquals(1, saved.length());
        // The company name is held as post_title.
        assertEquals("Acme Tea Estates", saved.getJSONObject(0).getString("post_title"));

        // A fresh tabs screen, built from the intent that the edit form started.
        org.robolectric.android.controller.ActivityController<ListAuctionMainActivity> again = org.robolectric.Robolectric
                .buildActivity(ListAuctionMainActivity.class, Screens.started(edit, ListAuctionMainActivity.class)).setup();
        int[] reloads = {0};
        // Counts the list adapter's change notices so the wait below can see a reload.
        myListings(again.get(), 1).getAdapter().registerDataSetObserver(new android.database.DataSetObserver() {
            @Override
            public void onChanged() {
                reloads[0]++;
            }
        });
        // Pausing and resuming must make the screen fetch its listings again and notify the
        // adapter at least once.
        again.pause().resume();
        Backend.await(() -> reloads[0] > 0);
        myListings(again.get(), 1).getChildAt(0).findViewById(R.id.btnContextMenuGroup).performClick();
        Screens.choose("Delete");
        // Delete asks first, and the positive button confirms.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(() -> ShadowToast.showedToast("The auction listing has been deleted.")
                && !MyListingsFragment.myListingsList.isShown());
        assertEquals(0, held(login).length());
    }

    @Test
    public void nextGoesOnToPayBidNowToThePollsAndAnEndedSessionToSignIn() throws Exception {
        String phone = Backend.newPhoneNumber();
        ListAuctionMainActivity start = myListing(phone);
        start.findViewById(R.id.fabListAuctionMain).performClick();
        ListEAuctionActivity form = ResultsTest.open(start, ListEAuctionActivity.class);
        // The mobile number is left empty; with an e-mail address given, Next still goes on.
        fill(form, "Bolt Steel", "Scrap steel", "");
        ((EditText) form.findViewById(R.id.edtEmailId)).setText("bids@bolt.example");
        form.findViewById(R.id.btnNext).performClick();
        Intent pay = Screens.started(form, ValueAddedServices.class);
        // Next opens the paid services screen for an auction listing.
        assertEquals("list_auction", pay.getStringExtra("type"));
        ValueAddedServices services = org.robolectric.Robolectric.buildActivity(ValueAddedServices.class, pay).setup()
                .get();
        ListView rows = services.findViewById(R.id.listServices);
        Backend.await(() -> rows.getAdapter() != null);
        assertTrue(Screens.row(rows, R.id.txt_content, "Auction listing") != null);
        // The total is the third child of the list's parent layout.
        assertEquals("TOTAL \u20b9 500",
                ((TextView) ((android.view.ViewGroup) rows.getParent()).getChildAt(2)).getText().toString());
        services.findViewById(R.id.btn_make_payment).performClick();
        WebPayment payment = Screens.next(services, WebPayment.class);
        // The payment page's URL asks for one use of the auction listing platform.
        assertTrue(payment.getIntent().getStringExtra("url_data").contains("auction_list_platform_usage=1"));
        TextView paid = payment.findViewById(R.id.txt_payment_status);
        // The page reports unpaid, and closing it cancels the transaction.
        Backend.await(() -> "Payment status: unpaid".contentEquals(paid.getText()));
        payment.findViewById(R.id.btn_payment_close).performClick();
        Screens.returnTo(services, payment);
        assertEquals("Transaction Cancelled", ShadowToast.getTextOfLatestToast());
        // Next had already saved the listing, which stays a draft while unpaid.
        assertEquals("draft", held("91" + phone).getJSONObject(0).getString("post_status"));

        start.findViewById(R.id.fabBidNow).performClick();
        // Bid Now leads to the polls' MainActivity.
        Screens.started(start, MainActivity.class);

        // Ends the session on the backend while the app still holds its token.
        Backend.call("action", "do_logout", "username", "91" + phone, "access_token",
                com.draveno.globaldata.GlobalData.getAccessToken());
        form.findViewById(R.id.btnNext).performClick();
        // ProgressDialog is itself an AlertDialog, so the loading dialog is ruled out to catch the
        // session message.
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.started(form, com.draveno.signin.SplashScreen.class);
        // The refused Next added no second listing.
        assertEquals(1, held("91" + phone).length());
    }

    @Test
    public void myListingsComePageByPage() throws Exception {
        String phone = Backend.newPhoneNumber();
        Polls.User me = Polls.user("91" + phone);
        // Twelve listings made straight through the backend, Lot 1 first.
        for (int i = 1; i <= 12; i++) {
            Backend.call("action", "add_auction", "username", me.login, "access_token", me.token, "companyname",
                    "Lot " + i, "auctionitem", "Item " + i, "mobilenumber", "9876543210", "emailid", "",
                    "auctiondate", TODAY);
        }
        ListView list = myListings(myListing(phone), 12);
        // Newest first, so the top row is the last one made.
        assertEquals("Lot 12", text(list.getChildAt(0), R.id.txtListingTitle));
        // Scrolls to position 11, the last; its view is child 11 minus the first visible position,
        // for example child 6 when position 5 is first on screen.
        list.setSelection(11);
        Backend.await(() -> list.getChildAt(11 - list.getFirstVisiblePosition()) != null);
        assertEquals("Lot 1", text(list.getChildAt(11 - list.getFirstVisiblePosition()), R.id.txtListingTitle));
    }

    @Test
    public void theScheduleListsPaidAuctionsAndOpensTheirPdf() throws Exception {
        String phone = Backend.newPhoneNumber();
        Polls.User seller = Polls.newUser();
        // The time in the name keeps it unique among any other paid auctions in the schedule.
        String company = "Delta Mills " + System.nanoTime();
        String id = Backend.call("action", "add_auction", "username", seller.login, "access_token", seller.token,
                "companyname", company, "auctionitem", "Cotton bales", "mobilenumber", "9876543210",
                "emailid", "sales@delta.example", "auctiondate", "01-Jan-2031").getString("auction_id");
        // Marks the listing paid so that the schedule lists it.
        Backend.call("action", "auction_payment_received", "auction_id", id);

        ListAuctionMainActivity tabs = myListing(phone);
        // Granted so the PDF can be written to external storage, where it is read back below.
        shadowOf(tabs.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView schedule = tabs.findViewById(R.id.allListingRec);
        View[] row = new View[1];
        Backend.await(() -> {
            // Scans the rows on screen and keeps the one titled with this company.
            for (int i = 0; i < schedule.getChildCount(); i++) {
                row[0] = company.contentEquals(((TextView) schedule.getChildAt(i).findViewById(R.id.txtAuctionTitle))
                        .getText()) ? schedule.getChildAt(i) : row[0];
            }
            return row[0] != null;
        });
        assertEquals("Auction Date 01-Jan-2031", text(row[0], R.id.txtAuctionDate));
        assertEquals("Cotton bales", text(row[0], R.id.txtAuctionItem));
        // The contact line holds the number, a space and a newline, then the e-mail address.
        assertEquals("9876543210 \nsales@delta.example", text(row[0], R.id.txtAuctionContact));
        String name = text(row[0], R.id.txtAuctionAttchment);
        row[0].findViewById(R.id.txtAuctionAttchment).performClick();
        Intent[] viewer = new Intent[1];
        // Keeps taking started activities until a VIEW intent appears, passing over any started
        // before it.
        Backend.await(() -> (viewer[0] = shadowOf(tabs).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(viewer[0].getAction()));
        assertEquals("application/pdf", viewer[0].getType());
        File pdf = new File(Environment.getExternalStorageDirectory(), "AuctionPdf/" + name);
        // ISO-8859-1 maps each byte to one character, so the binary PDF reads as text without
        // loss.
        String content = new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1");
        // A PDF header, plus the company name as a PDF text string in parentheses.
        assertTrue(content.startsWith("%PDF-") && content.contains("(" + company + ")"));
    }

    /** The auction's question as the stand-in answers it to the author's draft list. */
    static org.json.JSONObject lot(Polls.User author, String pollId) throws Exception {
        JSONArray data = Backend.call("action", "get_poll_questions", "username", author.login, "pollid", pollId,
                "castingvote", "no", "forpreview", "yes", "access_token", author.token).getJSONArray("data");
        // Exactly one question is expected, so the single lot can be read at index 0.
        assertEquals(1, data.length());
        return data.getJSONObject(0);
    }

    @Test
    public void anAuctionPollsDetailsAreAddedAndEditedFromItsQuestionList() throws Exception {
        String phone = Backend.newPhoneNumber();
        Polls.User author = Polls.user("91" + phone);
        // A new auction poll made through the backend and found by its id in My Polls below.
        String pollId = Polls.create(author, "Tea lots " + System.nanoTime(), "electiontypes", "Auction",
                "pollmultiplevotes", "true");
        MainActivity main = App.signIn(phone);
        com.draveno.righttovote.PollTabsFragment.viewPager.setCurrentItem(0);
        View[] row = new View[1];
        Backend.await(() -> {
            ListView list = main.findViewById(R.id.listMyPolls);
            // Looks the poll row up by the id in txtID once the My Polls list is shown.
            return (row[0] = list == null || !list.isShown() ? null : Screens.row(list, R.id.txtID, pollId)) != null;
        });
        Screens.clear(main);
        row[0].findViewById(R.id.linearGoOnAnotherFrag).performClick();
        org.robolectric.android.controller.ActivityController<PollTitle> draft = org.robolectric.Robolectric
                .buildActivity(PollTitle.class, Screens.started(main, PollTitle.class)).setup();
        draft.get().findViewById(R.id.fabAddQuestion).performClick();
        AuctionAddQuestion add = ResultsTest.open(draft.get(), AuctionAddQuestion.class);
        ((EditText) add.findViewById(R.id.edtBidQuestion)).setText("Darjeeling, 1 kg");
        ((EditText) add.findViewById(R.id.edtBasePrice)).setText("100.5");
        ((EditText) add.findViewById(R.id.edtBidIncrementalVal)).setText("5");
        ((Spinner) add.findViewById(R.id.spnUnitType)).setSelection(2);
        ((Spinner) add.findViewById(R.id.spnDecimalPlaces)).setSelection(1);
        add.findViewById(R.id.btnBidFinal).performClick();
        Backend.await(add::isFinishing);
        org.json.JSONObject saved = lot(author, pollId);
        // The order is title, bid, bid type, starting bid, least step, decimals, currency and
        // unit; Regular and INR come without being chosen here.
        assertEquals("Darjeeling, 1 kg|true|Regular|100.5|5|Yes|INR|Kg", String.join("|", saved.getString("post_title"),
                saved.getString("bid"), saved.getString("bid_type"), saved.getString("starting_bid"),
                saved.getString("min_bid_difference"), saved.getString("allow_decimals"), saved.getString("bid_ccy"),
                saved.getString("bid_unit")));

        // Pausing and resuming reloads the question list with the new lot.
        draft.pause().resume();
        ExpandableListView questions = draft.get().findViewById(R.id.drag_list_viewPollTitle);
        Backend.await(() -> questions.getExpandableListAdapter() != null
                && questions.getExpandableListAdapter().getGroupCount() == 1);
        questions.expandGroup(0);
        // When expanded, the list shows the lot's row and one child row, which holds the edit
        // icon.
        Backend.await(() -> questions.getChildCount() == 2);
        questions.getChildAt(1).findViewById(R.id.img_edit_questions).performClick();
        AuctionAddQuestion edit = ResultsTest.open(draft.get(), AuctionAddQuestion.class);
        EditText price = edit.findViewById(R.id.edtBasePrice);
        // Waits for the edit form to be filled from the saved lot.
        Backend.await(() -> "100.5".contentEquals(price.getText()));
        assertEquals("Yes", ((Spinner) edit.findViewById(R.id.spnDecimalPlaces)).getSelectedItem());
        assertEquals("Kg", ((Spinner) edit.findViewById(R.id.spnUnitType)).getSelectedItem());
        price.setText("120");
        edit.findViewById(R.id.btnBidFinal).performClick();
        Backend.await(edit::isFinishing);
        // Only the starting bid was changed, and the backend now holds 120.
        assertEquals("120", lot(author, pollId).getString("starting_bid"));
    }
}
