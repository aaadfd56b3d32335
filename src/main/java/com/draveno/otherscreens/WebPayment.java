package com.draveno.otherscreens;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.right2vote.app.R;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * The payment step that ValueAddedServices hands its billing query to (extra "url_data", an
 * already URL-encoded query string holding action=billing and the chosen services). The billing
 * service itself is not part of this app: this screen only sends that request to the server and
 * shows what comes back, for example
 * {"status":"success","payment_status":"unpaid","message":"..."}.
 * It hands ValueAddedServices RESULT_OK only when the billing answer says "paid"; any other
 * answer, or closing the screen first, leaves RESULT_CANCELED. No publish, invite, reminder or
 * extension follows from this screen itself.
 */
public class WebPayment extends AppCompatActivity {

    private static final String BILLING_URL = "https://polls.example/wp-admin/admin-ajax.php";

    private TextView statusText;
    private TextView messageText;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_payment);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Payment");

        statusText = (TextView) findViewById(R.id.txt_payment_status);
        messageText = (TextView) findViewById(R.id.txt_payment_message);
        progressBar = (ProgressBar) findViewById(R.id.progressBarPayment);
        Button closeButton = (Button) findViewById(R.id.btn_payment_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String urlData = getIntent().getStringExtra("url_data");
        sendBillingRequest(urlData == null ? "" : urlData);
    }

    /**
     * Sends the billing query as a GET to admin-ajax.php and shows the server's answer.
     */
    private void sendBillingRequest(String urlData) {
        AsyncHttpClient client = new AsyncHttpClient();
        Log.e("Billing", urlData);
        client.get(BILLING_URL + "?" + urlData, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                String status = response.optString("status");
                String paymentStatus = response.optString("payment_status", status);
                statusText.setText("Payment status: " + paymentStatus);
                setResult("paid".equalsIgnoreCase(paymentStatus) ? RESULT_OK : RESULT_CANCELED);
                messageText.setText(response.optString("message"));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                statusText.setText("Payment status: not completed");
                messageText.setText(responseString == null ? "Something went wrong" : responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                statusText.setText("Payment status: not completed");
                messageText.setText(errorResponse == null ? "Something went wrong" : errorResponse.optString("message"));
            }

            @Override
            public void onFinish() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
