/*
 * Shows a dialog that lists the result keys from GlobalData.getFavorites() and, on request, posts
 * them so the server generates and sends OTPs. When that request succeeds, a second dialog opens
 * with one numbered input row per key. The OTPs entered there are posted for validation, and
 * success opens ResultsView. showKeyResultDialog is the public entry point, and showOtpDialog is
 * reached only from its success callback. Both methods share the static context and builder
 * fields.
 */
package com.draveno.globaldata;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.draveno.otherscreens.ResultsView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.right2vote.app.R;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultKeyDialogs {

    /**
     * Static, so each constructor call replaces the context for every instance; dialogs, toasts
     * and the started activity all use whichever context was set last.
     */
    static Context context;

    /**
     * Reassigned by each dialog method; every dialog is created from it before the next
     * reassignment, so a dialog already created is not changed by later builder calls.
     */
    static AlertDialog.Builder dialogBuilder;

    public ResultKeyDialogs(Context c) {

        this.context = c;
    }

    /**
     * Builds the OTP entry dialog with one row per favorite, in the same order and numbering as
     * the key list shown by showKeyResultDialog.
     */
    private void showOtpDialog() {
        dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.content_enter_result_otp, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setTitle((Html.fromHtml("<font color='#cc0000'>" + "" + "</font>")));
        // Back presses and outside touches do not close the dialog; only Cancel or a successful
        // validation dismisses it.
        dialogBuilder.setCancelable(false);
        final TextView txtOtpHeading = (TextView) dialogView.findViewById(R.id.txtOtpMessageHeading);

        final Button btnGetResult = (Button) dialogView.findViewById(R.id.btnGetResult);
        final Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);
        final LinearLayout linearLayout = (LinearLayout) dialogView.findViewById(R.id.otpField);
        final AlertDialog dialog = dialogBuilder.create();
        // Created once per dialog and filled on each submit, keyed by key text, so a second tap
        // overwrites entries instead of duplicating them.
        final HashMap<String, String> mOtpArray =   new HashMap<>();
        int hd = 1;
        // Favorites ["A", "B"] give rows labelled "1. A" and "2. B".
        for (int  i=0; i< GlobalData.getFavorites().size();i++){

            addOtpRow(linearLayout,hd+". "+GlobalData.getFavorites().get(i));
            hd++;
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnGetResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads rows in layout order and depends on addOtpRow placing the label at child 0
                // and the field at child 1.
                for (int i = 0; i < linearLayout.getChildCount(); i++) {
                    LinearLayout linearLayout1 = (LinearLayout) linearLayout.getChildAt(i);


                    TextView editTextOhone = (TextView) linearLayout1.getChildAt(0);
                    EditText editTextName = (EditText) linearLayout1.getChildAt(1);

                    String key = editTextOhone.getText().toString();
                    String keyValue = editTextName.getText().toString();


                    // The first empty field stops the whole submit: a toast is shown, the field
                    // gets an error, and no request is sent.
                    if (keyValue.equalsIgnoreCase("") || keyValue == null) {

                        Toast.makeText(context, "Please enter otp", Toast.LENGTH_SHORT).show();
                        editTextName.setError("Please enter otp");
                        return;
                    } else {

                        // Strip the "N. " prefix added by addOtpRow to get the key
                        mOtpArray.put(key.substring(key.indexOf(". ") + 2),keyValue);


                    }

                }

                // Sends the session values from GlobalData plus the key-to-OTP map. The call is
                // asynchronous, so the dialog stays open until a response arrives.
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();


                GlobalData.getLatitude();
                params.put("action", "validate_result_key_otp");
                params.put("username", GlobalData.getLatitude());
                params.put("access_token", GlobalData.getAccessToken());
                params.put("version_info", GlobalData.getOsVersion());
                params.put("poll_id", GlobalData.getPackageName());
                params.put("user_key_otp_arr", mOtpArray);


                client.post("https://vote-app.example/wp-admin/admin-ajax.php", params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            Log.e("Response:", response.toString());

                            Toast toast;


                            // On success the dialog closes and ResultsView starts. Otherwise only
                            // the server message is shown, and the dialog stays open so the user
                            // can retry.
                            if (response.getString("status").equalsIgnoreCase("success")) {
                                dialog.dismiss();
                                Intent resultIntent = new Intent(context, ResultsView.class);
                                context.startActivity(resultIntent);
                                toast = Toast.makeText(context, "" + response.getString("message"), Toast.LENGTH_SHORT);
                            } else {
                                toast = Toast.makeText(context, "" + response.getString("message"), Toast.LENGTH_SHORT);

                            }
                            toast.show();


                        } catch (JSONException e) {

                            // If the response lacks status or message, the handler ends here with
                            // no toast, and the dialog stays open.
                            e.getMessage();
                        }
                    }
                });
            }
        });
        dialog.show();
    }


    /**
     * Appends one horizontal row to ll, with a label and then a numeric field. The get-result
     * handler in showOtpDialog treats every child of its layout as such a row.
     */
    public void addOtpRow(LinearLayout ll, String hd) {
        try {


            TextView textView = new TextView(context);
            EditText editText = new EditText(context);

            LinearLayout linearLayout = new LinearLayout(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);



            View view = new View(context);
            LinearLayout.LayoutParams v_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3);
            view.setLayoutParams(v_params);
            view.setBackgroundColor(Color.parseColor("#B3B3B3"));

            // The row is attached to ll before its children exist; the label and field are added
            // at the end of this method.
            ll.addView(linearLayout);

            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lparams.gravity = Gravity.CENTER_HORIZONTAL;



            textView.setText(hd);

            // A zero width lets the layout weights decide the size. With label weight 2 and field
            // weight 1, the label gets two thirds of the space left after margins.
            textView.setWidth(0);


            textView.setGravity(Gravity.LEFT);
            textView.setTextColor(context.getResources().getColor(R.color.create_poll_light));
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            editText.setHint("");
            editText.setHintTextColor(context.getResources().getColor(R.color.create_poll_light));

            editText.setWidth(0);

            editText.setPadding(2, 20, 2, 20);
            editText.setBackground(context.getResources().getDrawable(R.drawable.edit_box_with_border));
            // setInputType replaces the earlier email variation, so the field takes digits only.
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            // The field accepts at most 10 characters.
            editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10)});

//Make truncatable
            editText.setEllipsize(TextUtils.TruncateAt.END);


            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams select_layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = 10;
            params.bottomMargin = 10;
            params.rightMargin = 10;
            params.leftMargin = 10;


            layoutParams.rightMargin = 15;
            layoutParams.leftMargin = 15;
            layoutParams.weight = 1;

            select_layoutParams.rightMargin = 15;
            select_layoutParams.leftMargin = 15;
            select_layoutParams.weight = 2;
            textView.setLayoutParams(select_layoutParams);
            editText.setLayoutParams(layoutParams);
            linearLayout.setLayoutParams(params);

            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);


            // Order matters: the OTP handler reads child 0 as the label and child 1 as the value.
            linearLayout.addView(textView);
            linearLayout.addView(editText);


        } catch (Exception e) {
            // Failures are only printed, so the dialog still shows whatever rows were built.
            e.printStackTrace();
        }
    }


    /**
     * Shows the numbered key list. Get OTP asks the server to generate and send OTPs for those
     * keys, and success moves on to the OTP dialog.
     */
    public void showKeyResultDialog() {
        dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.content_key_result_view, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setTitle((Html.fromHtml("<font color='#cc0000'>" + "" + "</font>")));
        dialogBuilder.setCancelable(false);
        final TextView txtOtpHeading = (TextView) dialogView.findViewById(R.id.txtOtpMessageHeading);
        final TextView txtKeys = (TextView) dialogView.findViewById(R.id.txtResultKeys);

        final Button btnGetOtp = (Button) dialogView.findViewById(R.id.btnGetOtp);
        final Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);
        final AlertDialog dialog = dialogBuilder.create();
        String keysa = "";
        int hd = 1;
        // Favorites ["A", "B"] give the text "1. A\n2. B\n".
        for (int  i=0; i< GlobalData.getFavorites().size();i++){
            keysa+= hd+". "+GlobalData.getFavorites().get(i)+"\n";
            hd++;
        }
        txtKeys.setText(keysa);



        btnGetOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();


                GlobalData.getLatitude();
                // The whole favorites list goes as result_keys_list, so the server's OTPs match
                // the rows that showOtpDialog builds from the same list.
                params.put("action", "generate_send_result_key_otp");
                params.put("username",GlobalData.getLatitude() );
                params.put("access_token",  GlobalData.getAccessToken());
                params.put("version_info",   GlobalData.getOsVersion());
                params.put("poll_id", GlobalData.getPackageName());
                params.put("result_keys_list", GlobalData.getFavorites());

                client.post("https://vote-app.example/wp-admin/admin-ajax.php", params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            Log.e("Response:", response.toString());


                            if (response.getString("status").equalsIgnoreCase("success")) {
                                // The OTP dialog opens before this one is dismissed. On failure,
                                // the key list stays up so the user can try again.
                                showOtpDialog();
                                Toast.makeText(context, "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                                dialog.dismiss();

                            }else {

                                Toast.makeText(context, "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                            }



                        } catch (JSONException e) {

                            e.getMessage();
                        }
                    }
                });

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancelling here sends nothing and does not open the OTP dialog.
                dialog.dismiss();
            }
        });

        dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        dialog.show();
    }


}
