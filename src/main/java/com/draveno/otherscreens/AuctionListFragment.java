/*
 * Lists auctions fetched from a remote service and downloads and opens their PDF attachments.
 * loadAuctions posts one request and turns each row of the response's tabledata into an
 * AuctionListing, which it appends to the items list that the RecyclerView adapter shows. onResume
 * starts each load. The isLoading, canLoadMore and page fields link that load to the scroll
 * listener and the response handler. A download reads pdfUrl, pdfName and downloadContext from
 * fields rather than from its arguments, so callers set them first. It then checks the storage
 * permission, saves the file under AuctionPdf on external storage and opens it through a
 * FileProvider URI.
 */
package com.draveno.otherscreens;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;

import app.network.NetworkChecker;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.draveno.globaldata.AuctionListing;
import com.draveno.righttovote.MainActivity;
import com.right2vote.app.R;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AuctionListFragment extends Fragment {
    RecyclerView recyclerView;
    AuctionListAdapter adapter;
    LinearLayoutManager layoutManager;
    List<AuctionListing> items;
    DividerItemDecoration divider;
    private Vibrator vibrator;
    /**
     * Used only as a marker: null until the first successful response, which creates it, so that
     * response skips clearing items; nothing is ever added to it.
     */
    public ArrayList listings;
    TextView emptyView;
    /**
     * Scratch value for one row's attachment object; it is reset after each row so that it never
     * carries over to the next listing.
     */
    JSONObject pdfJson;
    static ListView listView;
    private Context context;

    /**
     * Set to 0 by onResume; while it is 0, any successful response after the first clears items
     * before appending.
     */
    private int page;
    /**
     * isLoading blocks a second load while one is running and is reset in onFinish; canLoadMore is
     * true only after a response whose status was success.
     */
    private boolean isLoading, canLoadMore;

    /**
     * PdfDownloadTask reads these fields and ignores its execute argument, so they must hold the
     * chosen attachment before the task starts.
     */
    String pdfUrl, pdfName;
    /**
     * Static and shared by every task instance; onPreExecute replaces it, and progress updates and
     * onPostExecute act on whichever dialog was created last.
     */
    static private ProgressDialog progressDialog;
    /**
     * Used for the progress dialog and the FileProvider URI; toasts use the separate context field
     * set in onCreateView.
     */
    Context downloadContext;

    public View.OnClickListener attachmentClickListener;

    /**
     * Does nothing if Dexter is already handling a request. Otherwise it asks for
     * WRITE_EXTERNAL_STORAGE and continues past the rationale step at once. The download is not
     * started from here.
     */
    private void requestStoragePermission() {
        if (Dexter.isRequestOngoing()) {
            return;
        }

        Dexter.checkPermissions(new MultiplePermissionsListener() {
            @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                report.areAllPermissionsGranted();
            }

            @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                token.continuePermissionRequest();
            }
        }, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Stores the URL, name and context in fields, then downloads at once if the permission is
     * already granted. Otherwise it asks for the permission on API 21 and above; below that,
     * without the permission, neither branch runs.
     */
    public void startDownload(Context context, String url, String name) {
        pdfUrl = url;
        downloadContext = context;
        pdfName = name;
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            new PdfDownloadTask().execute(pdfUrl);
        } else if (Build.VERSION.SDK_INT >= 21) {
            Dexter.initialize(context);
            requestStoragePermission();
        }
    }


    /**
     * Resolves the name inside the AuctionPdf directory and rejects any name whose canonical path
     * falls outside it. For example, "a.pdf" gives AuctionPdf/a.pdf, while "../x.pdf" resolves
     * beside the directory and throws IOException.
     */
    private static File pdfFile(String name) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "AuctionPdf");
        File file = new File(dir, name);
        if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }

    /**
     * Runs the download off the main thread and reports a percent to the static dialog. It returns
     * the saved file's path on success and null on any exception; onPostExecute branches on that
     * value.
     */
    class PdfDownloadTask extends AsyncTask<String, String, String> {
        @Override protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                // The target path is checked first, so an invalid name fails before any network
                // access.
                File target = pdfFile(pdfName);
                URL url = new URL(pdfUrl);
                URLConnection connection = url.openConnection();
                connection.connect();
                // getContentLength returns -1 when the server sends no length, which makes the
                // percents below negative.
                int lenghtOfFile = connection.getContentLength();
                // This first connection only reads the length; the body is fetched by a second
                // request through openStream.
                if (connection instanceof HttpURLConnection) ((HttpURLConnection) connection).disconnect();
                input = new BufferedInputStream(url.openStream(), 8192);
                File file = new File(Environment.getExternalStorageDirectory(), "AuctionPdf");
                // File.delete removes a directory only when it is empty, so a directory that still
                // holds earlier files stays and mkdirs is skipped.
                if (file.exists()) {
                    file.delete();
                }

                if (!file.exists()) {
                    file.mkdirs();
                }
                output = new FileOutputStream(target);
                byte data[] = new byte[2048];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;

                    // Percent is total*100 over the length, e.g. 1024 of 4096 bytes gives 25; a
                    // zero length makes the long division throw ArithmeticException, which ends in
                    // the catch below.
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
                return target.getPath();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing in finally covers the exception path; the success path has already
                // closed both streams, so these calls close them a second time.
                try { if (output != null) output.close(); } catch (IOException ignored) { }
                try { if (input != null) input.close(); } catch (IOException ignored) { }
            }
            return null;
        }

        @Override protected void onProgressUpdate(String... progress) {
            // The string published from doInBackground is parsed back to an int for the dialog.
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is built from downloadContext, so that field must be set before execute,
            // as startDownload and the attachment listener both do.
            progressDialog = new ProgressDialog(downloadContext);
            progressDialog.setMessage("Downloading file. Please wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        /**
         * Receives the saved path. A non-null path is wrapped in a content URI and offered to any
         * app that views PDFs. Null means the download failed.
         */
        @Override protected void onPostExecute(String url) {
            if (url != null) {
                progressDialog.dismiss();
                File file = null;
                file = new File(url);
                MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getName()));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = null;
                // The authority string must match a FileProvider declared for the app, or
                // getUriForFile throws.
                uri = FileProvider.getUriForFile(downloadContext, "com.draveno.provider", file);
                // setFlags replaces all earlier flags, so it comes before the addFlags calls; the
                // read grant lets the viewer open the content URI.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(uri, "application/pdf");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // Shown when no installed app handles application/pdf.
                    Toast.makeText(context, "No handler for this type of file.", Toast.LENGTH_LONG).show();
                }
            } else {
                progressDialog.dismiss();
                Toast.makeText(context, "File not downloaded", Toast.LENGTH_LONG).show();
            }
        }
    }

    JSONObject tableData = null;

    /**
     * Requests all auctions and appends one AuctionListing per row to items. The first response
     * after page is set to 0 clears items.
     */
    public void loadAuctions() {
        try {
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(30000);
            RequestParams param = new RequestParams();
            param.put("action", "get_all_auctions");
            client.post("https://auctions.example/wp-admin/admin-ajax.php", param, new JsonHttpResponseHandler() {
                @Override public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                    super.onFailure(statusCode, headers, res, t);
                }

                @Override public void onCancel() {
                    super.onCancel();
                }

                @Override public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    // On the very first response listings is null, so items are not cleared then;
                    // later responses clear them while page is 0.
                    if (listings == null) listings = new ArrayList();
                    else if (page == 0) { items.clear(); adapter.notifyDataSetChanged(); }
                    if (response != null) {
                        try {
                            Log.e("AllAuctionListings =: ", "================" + response.toString());

                            // The status is compared case-insensitively; any other value disables
                            // further loads and shows the server's message if one is present.
                            if (response.getString("status").equalsIgnoreCase("success")) {
                                tableData = response.getJSONObject("tabledata");
                                if (tableData.length() != 0) {
                                    emptyView.setVisibility(View.GONE);
                                    // Rows are looked up by their index as a string key, starting
                                    // at 1; e.g. a tabledata of length 3 reads keys "1" and "2".
                                    for (int i = 1; i < tableData.length(); i++) {
                                        JSONObject ob = tableData.getJSONObject("" + i);
                                        AuctionListing listing = new AuctionListing();
                                        listing.setAuctionDate("Auction Date " + ob.getString("auction_date"));
                                        listing.setAuctionTitle(ob.getString("auction_title"));
                                        listing.setAuctionItem(ob.getString("auction_item"));
                                        // Mobile number and email are joined with a line break
                                        // into one contact string.
                                        listing.setAuctionContact(ob.getString("auction_mobilenumber") + " \n" + ob.getString("auction_email_id"));
                                        // org.json's getString returns the text "null" for a JSON
                                        // null, so only a real object is read as the attachment.
                                        if (!ob.getString("auction_pdf").equalsIgnoreCase("null")) {
                                            pdfJson = ob.getJSONObject("auction_pdf");
                                        }
                                        listing.setAuctionPdf(pdfJson);
                                        pdfJson = null;
                                        items.add(listing);
                                        adapter.notifyDataSetChanged();
                                    }
                                } else if (tableData.length() == 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    emptyView.setVisibility(View.GONE);
                                }
                                // Allows the scroll listener to request more data after this
                                // success.
                                canLoadMore = true;
                            } else {
                                canLoadMore = false;
                                if (response.has("message")) {
                                    Toast.makeText(getActivity(), response.getString("message"), Toast.LENGTH_LONG)
                                            .show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("Error AllListing", e.getMessage());
                        }
                    }
                }

                // The library calls onFinish after both success and failure, so isLoading is reset
                // in either case.
                @Override public void onFinish() {
                    isLoading = false;
                    super.onFinish();
                }
            });
        } catch (Exception e) {
            Log.e("Error Featured", e.getMessage());
        }
    }

    public AuctionListFragment() {
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // One screen-view hit is sent each time the view is created.
        Tracker t = GoogleAnalytics.getInstance(getContext()).newTracker("UA-00000000-0");
        t.setScreenName("All Listings");
        t.send(new HitBuilders.ScreenViewBuilder().build());
        FrameLayout rootView = (FrameLayout) inflater.inflate(R.layout.fragment_my_listing, container, false);
        emptyView = (TextView) rootView.findViewById(R.id.txtNoAuction);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.allListingRec);

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        divider =
                new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());

        items = new ArrayList<>();
        // The adapter receives this fragment and the same items list that loadAuctions fills, so
        // notifyDataSetChanged reflects each appended row.
        adapter = new AuctionListAdapter(getActivity(), this, items);
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new AuctionListAdapter.OnItemClickListener() {
            @Override public void onItemClick(View view, JSONObject obj) {
                // A tap only gives a one-millisecond vibration; the clicked object is not used.
                vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(1);
            }
        });
        context = rootView.getContext();
        try {
            listView = (ListView) rootView.findViewById(R.id.listMyListings);
            listView.setVisibility(View.GONE);
            // The bottom padding equals the main FAB's measured height, which is 0 if the FAB has
            // not been measured yet.
            listView.setPadding(0, 0, 0, MainActivity.fabMain.getMeasuredHeight()); // set space between FAB button and
            // last item of listView
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (canLoadMore) {
                        // The next load starts once the last visible item is within ten of the
                        // end, e.g. 85 + 6 = 91 > 100 - 10.
                        if (firstVisibleItem + visibleItemCount > totalItemCount - 10) {
                            if (!isLoading) {
                                isLoading = true;
                                loadAuctions();
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Handles taps on an attachment view inside a list row. It reads the URL and name from the
        // row, then downloads the file or asks for the permission, as startDownload does.
        attachmentClickListener = new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The listener is detached while the tap is handled so repeated taps cannot stack,
                // then reattached at the end.
                v.setOnClickListener(null);

                LinearLayout parentRow = (LinearLayout) v.getParent();
                LinearLayout fullParentRow = (LinearLayout) parentRow.getParent();
                // The URL and name come from hidden TextViews in the row two levels above the
                // tapped view, so the row layout must keep that nesting.
                pdfUrl = ((TextView) fullParentRow.findViewById(R.id.txtLinkAttachment)).getText().toString();
                pdfName = ((TextView) fullParentRow.findViewById(R.id.txtLinkName)).getText().toString();

                if (v.getId() == R.id.txtAuctionAttchment) {

                    if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        new PdfDownloadTask().execute(pdfUrl);
                    } else if (Build.VERSION.SDK_INT >= 21) {
                        Dexter.initialize(getActivity());
                        requestStoragePermission();
                    }
                }
                v.setOnClickListener(attachmentClickListener);
            }
        };

        return rootView;
    }

    @Override public void onResume() {
        super.onResume();
        // Set before loading so scroll events cannot start a second request while this one runs.
        // Page 0 makes the response clear items.
        isLoading = true;
        page = 0;
        // Loads only when the connection check passes; otherwise it shows a toast and leaves
        // isLoading set.
        NetworkChecker nc = new NetworkChecker(context);
        if (nc.isNetworkConnected()) {
            loadAuctions();
        } else {

            Toast.makeText(getActivity(), "Please Check the connection!!!", Toast.LENGTH_SHORT).show();
        }
    }
}
