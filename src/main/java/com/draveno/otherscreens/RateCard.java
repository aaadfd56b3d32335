/*
 * Loads the price list from the server and shows it as a list of name and price rows. onCreate
 * checks connectivity first and starts FetchRateCardTask only when online, or else shows a toast.
 * The task posts action=get_ratecard, parses the JSON "data" array into RateCardItem objects, and
 * hands them to onPostExecute. There they are bound to the ListView through CardListAdapter, or a
 * toast is shown if the list is empty. The Up button simply finishes the activity.
 */
package com.draveno.otherscreens;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.network.http.HttpJsonRequest;
import app.network.NetworkChecker;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.draveno.globaldata.GlobalData;
import com.right2vote.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RateCard extends AppCompatActivity {
    private boolean connected = false;
    private NetworkChecker connectionChecker;
    TextView bottomText;

    /**
     * Static, so it holds the ListView of the most recently created instance.
     */
    static ListView rateCardList;
    CardListAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        boolean accountLoggedIn = GlobalData.loggedIn;
		Tracker mTracker = GoogleAnalytics.getInstance(RateCard.this).newTracker("UA-XXXXXXXX-X");
        mTracker.setScreenName("Rate Card");
        mTracker.set("&uid", GlobalData.getLatitude());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        setContentView(R.layout.activity_rate_card);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        bottomText =(TextView) findViewById(R.id.txt_bottom);
        rateCardList =(ListView) findViewById(R.id.lv_rate_card);
        TextView headText  = (TextView) findViewById(R.id.head_txt);
        bottomText.setHint(Html.fromHtml("<font color='#2b2828'>For white labeling and other customized services please mail us at</font><font color='#cc0000'> contact@pollpoint.example</font>"));
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        SpannableString spanString = new SpannableString("Rate Card");
        getSupportActionBar().setTitle(spanString);
        connectionChecker = new NetworkChecker(RateCard.this);
        // Connectivity is checked only once, at creation. If the device is offline, nothing
        // retries the load.
        connected = connectionChecker.isNetworkConnected();
        if(connected){
           new FetchRateCardTask().execute();
        }else {
            Toast.makeText(RateCard.this,"Please Check your Internet Connection",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * AsyncTask that shows a progress dialog while it loads the rate card entries from the server.
     *
     * @return the list of rate card entries, empty if none could be loaded
     */
    private class FetchRateCardTask extends AsyncTask<String, String, ArrayList<RateCardItem>> {
        /**
         * Made non-cancelable in onPreExecute, so the user cannot dismiss it while the request is
         * in flight. It is closed only in onPostExecute.
         */
        ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(RateCard.this);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }


        @Override
        protected ArrayList<RateCardItem> doInBackground(String... params) {
            Map<String, String> map;
            JSONObject json;
            JSONArray array;
            Map<String, String> detArr = new LinkedHashMap<>();
            ArrayList<RateCardItem> itemList=new ArrayList<>();
            HashMap<String, String> postParameters = new HashMap<String, String>();
            postParameters.put("action", "get_ratecard");

            // The request is a blocking POST whose only parameter is action=get_ratecard. The
            // reply is expected to be a JSON object with a "status" string.
            json = HttpJsonRequest.makeHttpRequest("http://pollpoint.example//wp-admin/admin-ajax.php?", "POST", postParameters);
            RateCardItem item;
            try {
                map = new LinkedHashMap<>();
                // The status is trimmed and compared without case, so " Success " also counts as
                // success.
                if (json.getString("status").trim().equalsIgnoreCase("success")) {
                    array = json.getJSONArray("data");
                    for(int a=0; a <array.length();a++){
                        item = new  RateCardItem();
                        // The json variable is reused for each array element. Every element must
                        // have price, name and sku strings, or getString throws and ends the loop.
                        json  =array.getJSONObject(a);
                        item.setPrice(json.getString("price"));
                        item.setName(json.getString("name"));
                        item.setSku(json.getString("sku"));
                        itemList.add(item);

                    }

                }else {
                    map.put("status",json.getString("status"));
                    map.put("error",json.getString("error"));

                }


            } catch (Exception e) {
                e.printStackTrace();
            }


            return itemList;
        }

        /**
         * Shows the loaded rate card entries, or a message when there are none.
         *
         * @param memberlist the entries loaded in doInBackground()
         */

        @Override
        protected void onPostExecute(ArrayList<RateCardItem> memberlist) {
            // The dialog is dismissed before either branch, so it closes whether or not any
            // entries came back.
            if (mProgressDialog.isShowing())
                mProgressDialog.dismiss();

            if (memberlist.isEmpty() || memberlist.size()==0) {
                Toast.makeText(RateCard.this, "No card Available....", Toast.LENGTH_SHORT).show();

            } else {
                // A new adapter is built over the returned list, which it keeps by reference
                // rather than copying.
                adapter =new CardListAdapter(RateCard.this, memberlist);
                rateCardList.setAdapter(adapter);

            }

        }
    }
    /**
     * Adapts the RateCardItem list to one inflated rate_card_list row per entry.
     */
    public class CardListAdapter extends BaseAdapter {

        private ArrayList<RateCardItem> cards;
        private Context ctx;
        public CardListAdapter(Context ctx, ArrayList<RateCardItem> list) {
            this.ctx =ctx;
            cards = list;
        }

        @Override
        public int getCount() {
            return cards.size();
        }

        @Override
        public Object getItem(int position) {
            return cards.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the list has no distinct item ids.
            return 0;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            TextView txtDetails,txtRupees,txtRsSymbol;
            // A recycled row is reused as it is; only a missing row is inflated, with no parent.
            if(v==null){
                v = View.inflate(ctx,R.layout.rate_card_list, null);
            }
            // The views are looked up again on each bind because no holder is cached on the row.
            txtDetails = (TextView) v.findViewById(R.id.txt_details);
            txtRupees = (TextView) v.findViewById(R.id.txt_rupees);
            txtRsSymbol = (TextView) v.findViewById(R.id.txt_rupees_symbol);
            txtDetails.setText(cards.get(position).getName());
            // The price is shown exactly as the server sent it. The currency symbol view is found
            // but not changed, so it keeps its layout text.
            txtRupees.setText(cards.get(position).getPrice());
            return v;
        }
    }

    /**
     * Holds one rate card entry as server strings. Only name and price are stored.
     */
    public class RateCardItem{
        private String price, name;


        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        // The SKU is not kept.
        public void setSku(String sku) {
        }
    }
    /**
     * Up only finishes this activity, returning to whichever screen opened it.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;

        }

        return super.onOptionsItemSelected(item);
    }
}
