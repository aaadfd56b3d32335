/*
 * Shows the signed-in user's auction listings in a paged ListView. onResume and near-end scrolling
 * call loadListings, which fetches one page per request. The reply's rows are appended to the
 * shared listings list, and refreshList binds that list to a SimpleAdapter. The adapter's row
 * views route taps to a shared ListingClickListener, whose menu leads to editing or to
 * deleteAuction, which reloads from page 0 on success. The fields pageNumber, itemCount, loading
 * and hasMoreListings carry paging state between these callbacks.
 */
package com.draveno.otherscreens;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.network.NetworkChecker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.draveno.globaldata.GlobalData;
import com.draveno.righttovote.CircleTransform;
import com.draveno.righttovote.MainActivity;
import com.right2vote.app.R;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyListingsFragment extends Fragment {

    /**
     * Holds the date text of the row most recently bound by getView.
     */
    public String auctionStartDate;
    /**
     * Row maps backing the adapter. Their keys match the adapter's column names, and they are
     * appended page by page and cleared when page 0 loads.
     */
    public ArrayList listings;
    public View.OnClickListener itemClickListener;
    /**
     * Static and nulled in onDestroyView, so network callbacks that arrive after the view is gone
     * make refreshList return early.
     */
    static ListView myListingsList;
    TextView noListingsText;
    /**
     * Counts rows added across all loaded pages. refreshList uses 0 to show the empty-list text.
     */
    int itemCount = 0;
    /**
     * Page requested next. It is reset to 0 by onResume and successful deletes, and refreshList
     * adds one each time rows are shown.
     */
    private int pageNumber = 0;
    private SimpleAdapter adapter;
    private Context context;
    /**
     * loading is true from a load's start until onFinish and blocks scroll-triggered loads.
     * hasMoreListings is true after a success reply and false after any other status.
     */
    private boolean loading, hasMoreListings;
    JSONArray listingsData = null;
    public MyListingsFragment () {

    }

    /**
     * Sends the delete as a POST with the stored username and login type. A success reply restarts
     * paging from page 0, so the list is rebuilt without the deleted row.
     */
    public void deleteAuction(final String idToDelete) {
        GlobalData.getPackageName();
        String latitude = GlobalData.getLatitude();
        // The login type is chosen by the username's shape: one containing "@" is sent as Email,
        // and anything else as Mobile.
        String str = latitude.contains("@") ? "Email" : "Mobile";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("action", "delete_auction_list");
        params.put("auction_list_id", idToDelete);
        params.put("username", latitude);
        params.put("logintype", str);
        params.put("access_token", GlobalData.getAccessToken());
        params.put("version_info", GlobalData.getOsVersion());
        client.post("https://listings.example/wp-admin/admin-ajax.php", params, new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getString("status").equalsIgnoreCase("success")) {
                        pageNumber = 0;
                        // A single remaining row is zeroed here, and loadListings on page 0 resets
                        // the count again when its reply arrives.
                        if (itemCount == 1) {
                            itemCount = 0;
                        }
                        // Prefixing "" turns the message into a String for makeText. Both the
                        // success and the failure branches show the server's message.
                        Toast.makeText(context, ("" + response.getString("message")), Toast.LENGTH_SHORT).show();
                        loadListings();
                        return;
                    }
                    Toast.makeText(context, ("" + response.getString("message")), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    e.getMessage();
                }
            }
        });
    }

    /**
     * Requests the page in pageNumber. The reply is merged into listings on the library's
     * callback, and onFinish then clears loading. A request that cannot be built is only logged.
     */
    public void loadListings() {
        try {
            AsyncHttpClient client = new AsyncHttpClient();
            // The library reads this timeout as milliseconds, so a page that takes longer than
            // three seconds fails and only onFinish runs.
            client.setTimeout(3000);
            RequestParams params = new RequestParams();
            params.put("action", "get_user_created_auction_list_page");
            params.put("username", GlobalData.getLatitude());
            params.add("paged", "" + this.pageNumber);
            Log.e("Params", "==" + params.toString());
            client.get("https://listings.example/wp-admin/admin-ajax.php", params, new JsonHttpResponseHandler() {
                // Set by onCancel so that a cancelled request never calls refreshList and so never
                // advances pageNumber.
                boolean skipRefresh;

                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                }

                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    // The list is created on first use. On page 0 it is cleared, and its count
                    // restarted, before the reply is checked, so even an empty or failed reply
                    // leaves it empty.
                    if (listings == null) {
                        listings = new ArrayList();
                    } else if (pageNumber == 0) {
                        listings.clear();
                        itemCount = 0;
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    if (response != null) {
                        try {
                            Log.e("MyListing =: ", "=========dhjhhfhh=======" + response.toString());
                            // Any status other than "success" (case-insensitive) is taken as the
                            // end of the listings.
                            if (response.getString("status").equalsIgnoreCase("success")) {
                                listingsData = response.getJSONArray("data");
                                if (listingsData.length() != 0) {
                                    // Each row is counted before its fields are read. Every field
                                    // is read with getString, so a missing key throws and stops
                                    // the rest of the page.
                                    for (int i = 0; i < listingsData.length(); i++) {
                                        itemCount++;
                                        JSONObject c = listingsData.getJSONObject(i);
                                        String postTitle = c.getString("post_title");
                                        String AuthorUsername = "By " + c.getString("author");
                                        // The author shown on every row is the reply's top-level
                                        // first and last name, prefixed with "By ".
                                        String AuthorUsername1 = "By " + response.getString("first_name") + " " + response.getString("last_name");
                                        String ImgURL = c.getString("thumbnail");
                                        String URL = c.getString("url");
                                        String post_date = c.getString("auction_date");
                                        String post_status = c.getString("post_status");
                                        String auction_company = c.getString("post_title");
                                        String auction_mobile_number = c.getString("auction_mobile_number");
                                        String auction_email_id = c.getString("auction_email_id");
                                        String auction_id = c.getString("ID");
                                        String auction_item = c.getString("auction_item");

                                        // Keys match the adapter's from-columns. post_title fills
                                        // both the title and the company slots.
                                        HashMap<String, String> item = new HashMap<>();
                                        item.put("post_title", postTitle);
                                        item.put("thumbnail", ImgURL);
                                        item.put("author_username", AuthorUsername1);
                                        item.put("post_date", post_date);
                                        item.put("url", URL);
                                        item.put("post_status", post_status);
                                        item.put("auction_company", auction_company);
                                        item.put("auction_mobile_number", auction_mobile_number);
                                        item.put("auction_email_id", auction_email_id);
                                        item.put("auction_id", auction_id);
                                        item.put("auction_item", auction_item);
                                        listings.add(item);
                                    }
                                    // Showing a page advances pageNumber, so the next scroll load
                                    // asks for the following page.
                                    if (!skipRefresh) {
                                        refreshList();
                                    }
                                } else if (itemCount == 0 && !skipRefresh) {
                                    refreshList();
                                }
                                // This is set even when data was empty, so scrolling can still
                                // request pages after an empty reply.
                                hasMoreListings = true;
                            } else {
                                // With no rows, refreshList shows the empty-list text.
                                // hasMoreListings then turns false, which stops scroll loads until
                                // onResume or a delete resets paging.
                                if (itemCount == 0) {
                                    refreshList();
                                }
                                hasMoreListings = false;
                                if (response.has("message")) {
                                    Toast.makeText(getActivity(), response.getString("message"), Toast.LENGTH_LONG).show();
                                    return;
                                }
                                return;
                            }
                        } catch (JSONException e) {
                            Log.e("Error Featured", e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }

                public void onCancel() {
                    super.onCancel();
                    skipRefresh = true;
                }

                // This runs after success, failure or cancel, which re-enables scroll loading.
                public void onFinish() {
                    loading = false;
                    super.onFinish();
                }
            });
        } catch (Exception e) {
            Log.e("Error Featured", e.getMessage());
        }
    }

    /**
     * Shows either the empty text or the list. The first call with rows builds the adapter, and
     * later calls notify it, first attaching it to a recreated list view. Each call with rows
     * advances pageNumber by one. Nothing happens while the view is destroyed.
     */
    public void refreshList() {
        if (myListingsList == null) {
            return;
        }
        if (itemCount == 0) {
            noListingsText.setVisibility(View.VISIBLE);
            myListingsList.setVisibility(View.GONE);
            return;
        }

            noListingsText.setVisibility(View.GONE);
            myListingsList.setVisibility(View.VISIBLE);
            if (adapter == null) {
                // Each key in the from-array fills the view id at the same index, so txtID holds
                // the auction id and txtImgURL holds the thumbnail URL, both read back on taps.
                adapter = new SimpleAdapter(getActivity(), listings, R.layout.content_my_listings, new String[]{"post_title", "thumbnail", "author_username", "url", "post_date", "post_status", "auction_company", "auction_mobile_number", "auction_email_id", "auction_id", "auction_item"}, new int[]{R.id.txtListingTitle, R.id.txtImgURL, R.id.authorUsername, R.id.txtURL, R.id.txtStartDate, R.id.txtAuctionStatus, R.id.txtAuctionCompany, R.id.txtAuctionMobile, R.id.txtAuctionEmailId, R.id.txtID, R.id.txtAuctionItem}) {
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // Positions past the end of the list reuse the last row's data
                        View row = super.getView(position >= listings.size() ? listings.size() - 1 : position, convertView, parent);
                        View contextMenuBtn = row.findViewById(R.id.btnContextMenuGroup);
                        try {
                            ImageView img = (ImageView) row.findViewById(R.id.User_Img);
                            String img_url = (String) ((TextView) row.findViewById(R.id.txtImgURL)).getText();
                            // The thumbnail URL is read back from the row's hidden text view and
                            // loaded into the avatar image, cropped to a circle.
                            Picasso.with(getContext()).load(img_url).transform(new CircleTransform()).fit().centerCrop().into(img);
                            String AuctionStatus = ((TextView) row.findViewById(R.id.txtAuctionStatus)).getText().toString();
                            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                            ImageView status = (ImageView) row.findViewById(R.id.Listing_status);
                            TextView textViewStartdate = (TextView) row.findViewById(R.id.txtPollTitle);
                            // Any status text containing "publish" gets the tick icon, and every
                            // other status gets the pen icon.
                            if (AuctionStatus.contains("publish")) {
                                status.setImageResource(R.mipmap.red_tick);
                            } else {
                                status.setImageResource(R.mipmap.golden_pen);
                            }

                            TextView auctiondate = (TextView) row.findViewById(R.id.txtAuctionStartDate);
                            TextView dateofauction = (TextView) row.findViewById(R.id.txtStartDate);
                            // The bound post_date is expected as day, short month name and year.
                            // It is rewritten into txtAuctionStartDate with a two-digit month, so
                            // the name of the third month becomes "03".
                            auctionStartDate = dateofauction.getText().toString();
                            String pod = auctionStartDate;
                            Log.e("Date format", "Print date===========" + pod);


                            SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MMM-yyyy");

                            // A date that doesn't match dd-MMM-yyyy throws here. The catch only
                            // logs it, so txtAuctionStartDate keeps its text and the listeners
                            // below are still attached.
                            Date auctionStartDate = inputFormat.parse(pod);


                            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");

                            auctiondate.setText(outputFormat.format(auctionStartDate));



                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("Featured", e.getMessage());
                        }
                        // Both clickable parts share one listener, which tells them apart by view
                        // id. The tag records the list position, though the listener itself reads
                        // the row's text views.
                        contextMenuBtn.setOnClickListener(itemClickListener);
                        contextMenuBtn.setTag(position);
                        View linear = row.findViewById(R.id.linearGoOnAnotherFrag);
                        linear.setOnClickListener(itemClickListener);
                        linear.setTag(position);
                        return row;
                    }
                };
                // The adapter is built on the first call with rows and reused afterwards.
                pageNumber += 1;
                myListingsList.setAdapter(adapter);
                return;
            } else {
                pageNumber += 1;
                // After the view is recreated, the kept adapter is attached to the new ListView
                // before it is notified.
                if (myListingsList.getAdapter() != adapter) {
                    myListingsList.setAdapter(adapter);
                }
                adapter.notifyDataSetChanged();
                return;
            }

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Records a screen view under the name "My Listings" each time the view is created.
        Tracker mTracker = GoogleAnalytics.getInstance(getContext()).newTracker("UA-XXXXXXXX-X");

        mTracker.setScreenName("My Listings");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        FrameLayout view = (FrameLayout) inflater.inflate(R.layout.fragment_my_listing, container, false);

        noListingsText = view.findViewById(R.id.txtNoAuction);

        context = view.getContext();
        try {
            ((RecyclerView) view.findViewById(R.id.allListingRec)).setVisibility(View.GONE);
            // This layout has both a RecyclerView and a ListView, and only the ListView is shown
            // for this screen.
            myListingsList = (ListView) view.findViewById(R.id.listMyListings);
            myListingsList.setVisibility(View.VISIBLE);
            // Bottom padding equal to the main floating button's measured height keeps the last
            // row from sitting under it.
            myListingsList.setPadding(0, 0, 0, MainActivity.fabMain.getMeasuredHeight());
            myListingsList.setOnScrollListener(new AbsListView.OnScrollListener() {
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // This loads when the visible rows end within ten of the total. With 20 rows,
                    // first visible 8 and 5 visible, 13 > 10, so the next page is requested once.
                    if (hasMoreListings && firstVisibleItem + visibleItemCount > totalItemCount - 10 && !loading) {
                        loading = true;
                        loadListings();
                    }
                }
            });
            // Set after the scroll listener; getView reads this field when rows are bound. If
            // setup throws, the catch only prints it and the view is still returned.
            itemClickListener = new ListingClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter and listings are kept, so refreshList can attach them to the next view.
        myListingsList = null;
    }

    public void onResume() {
        super.onResume();
        // Marking a load in progress stops the scroll listener from starting a second request.
        // Page 0 makes the reply replace the whole list.
        loading = true;
        pageNumber = 0;
        if (new NetworkChecker(context).isNetworkConnected()) {
            loadListings();
        } else {
            Toast.makeText(getActivity(),"Please Check the connection!!!",Toast.LENGTH_SHORT).show();
        }
    }

}
