/*
 * Provides a screen where the user enters phone numbers, each made of a country picked from a
 * spinner and a typed mobile number. Every entry puts two children into the container: a vertical
 * block holding the spinner and a divider, then a row holding a read-only "+code" field, the
 * number field and a trash button. savePhoneNumbers relies on that alternating order. It validates
 * each number, requiring exactly 10 digits when the code is 91, and joins code and number without
 * the plus sign. With no "Identifier" extra it stores each number in PollDatabase together with a
 * matching device-contact name and finishes with result 1; otherwise it returns the numbers in the
 * "numbers" extra with result 2.
 */
package com.draveno.otherscreens;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.db.PollDatabase;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.draveno.globaldata.GlobalData;
import com.right2vote.app.R;

import java.util.ArrayList;
import java.util.List;

public class AddPhoneNumber extends AppCompatActivity {
    Button doneButton;
    ImageView addNumberView;
    /**
     * Rebuilt on each save, holding "code+number" strings such as "919876543210" in row order.
     */
    public ArrayList phoneNumbers;
    private LinearLayout phoneContainer;
    public List<EditText> phoneFields;
    /**
     * Holds one country spinner per entry; each entry's delete listener removes that entry's
     * spinner from the list.
     */
    public List<Spinner> countrySpinners;
    String identifier;
    int rowCount = 0;
    boolean hasRemovedRow;
    private PollDatabase contactDb;


    public void setupAddButton() {
        addNumberView = findViewById(R.id.addNumber);
        addNumberView.setOnClickListener(new View.OnClickListener() {

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                addPhoneRow();
            }
        });
    }

    /**
     * Makes two passes over the container's children. The first only marks the 91-digit rule on
     * screen, while the second collects the numbers and returns on the first failure.
     */
    public void savePhoneNumbers() {

        new com.loopj.android.http.AsyncHttpClient();

        phoneNumbers = new ArrayList();
        contactDb = new PollDatabase(getBaseContext());
        // Sized to the child count, which is twice the number of entries. It is filled from index
        // 0 by i1, so only the first half holds values.
        final String[] countryCodeNumbers = new String[phoneContainer.getChildCount()];

        // Container children alternate: a spinner row, then a code/number row
        boolean result = false;
        // This pass sets or clears error markers but never stops the save. A non-91 code clears
        // any error left from an earlier attempt.
        for (int i = 0; i < phoneContainer.getChildCount(); i++) {

            LinearLayout llChild = (LinearLayout) phoneContainer.getChildAt(i);
            if (result) {
                EditText text = (EditText) llChild.getChildAt(0);
                EditText mobliequence = (EditText) llChild.getChildAt(1);
                String numberText = text.getText().toString();
                // Drops the leading "+" that the spinner listener puts in front of the code, so
                // "+91" becomes "91".
                String countryCodeText = numberText.substring(1);
                if (countryCodeText.equalsIgnoreCase("91")) {

                    if (mobliequence.getText().toString().length() != 10) {
                        mobliequence.setError("Indian Number should be 10 digit");
                    }

                } else {
                    mobliequence.setError(null);
                }
                result = false;
            } else {
                result = true;
            }

        }
        // The toggle is reset so that the second pass again treats even indexes as spinner blocks
        // and odd indexes as number rows.
        result = false;
        int i1 = 0;
        for (int i = 0; i < phoneContainer.getChildCount(); i++) {

            LinearLayout llChild = (LinearLayout) phoneContainer.getChildAt(i);
            if (result) {
                EditText text = (EditText) llChild.getChildAt(0);
                EditText mobliequence = (EditText) llChild.getChildAt(1);
                String numberText = text.getText().toString();
                String countryCodeText = numberText.substring(1);
                String number = mobliequence.getText().toString();
                // The number is added before it is checked, but every failed check returns, so the
                // list is never used with a bad entry in it.
                phoneNumbers.add(countryCodeText + number);
                if (mobliequence.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please Enter mobile number", Toast.LENGTH_SHORT).show();
                    mobliequence.setError("Please Enter mobile number");

                    return;
                } else {
                    // For code 91, "98765" is rejected while "9876543210" passes. Other codes have
                    // no length rule.
                    if (countryCodeText.equalsIgnoreCase("91")) {
                        if (mobliequence.getText().toString().length() != 10) {
                            Toast.makeText(getApplicationContext(), "Indian Number should be 10 digit", Toast.LENGTH_SHORT).show();
                            mobliequence.setError("Indian Number should be 10 digit");
                            return;
                        }
                    }

                    // i1 counts only accepted entries, so index 0 holds the first entry, index 1
                    // the second, and so on.
                    countryCodeNumbers[i1] = countryCodeText + mobliequence.getText().toString();

                    if (mobliequence.getText().toString().trim().isEmpty()) {
                        Toast.makeText(getApplicationContext(), "Phone number should not be empty", Toast.LENGTH_SHORT).show();
                        return;
                    } else {


                        i1++;
                    }

                }
                result = false;
            } else {
                Spinner spinner = (Spinner) llChild.getChildAt(0);
                result = true;
            }

        }

        if (identifier == null) {
            String[] phoneNumberArray = new String[phoneNumbers.size()];
            for (int i = 0; i < phoneNumbers.size(); i++) {
                phoneNumberArray[i] = (String) phoneNumbers.get(i);
            }
            if (phoneNumbers.isEmpty()) {
                Toast.makeText(getApplicationContext(), "Enter mobile number", Toast.LENGTH_SHORT).show();
                return;
            }
            for (int i = 0; i < phoneNumbers.size(); i++) {
                // Index i reads the same entry in both collections, because phoneNumbers and
                // countryCodeNumbers were filled in the same order with the same strings. The
                // contact name is looked up using the code and number without the plus sign.
                contactDb.insertPhonebookEntry(GlobalData.getPackageName(), countryCodeNumbers[i], lookupContactName(countryCodeNumbers[i]));
            }
            Intent intent = getIntent();
            setResult(1, intent);
        } else {
            // The caller gets the numbers both through GlobalData and through the result extra set
            // below.
            GlobalData.setPendingList(phoneNumbers);
            final String[] numberArray = new String[phoneNumbers.size()];

            for (int i = 0; i < phoneNumbers.size(); i++) {

                numberArray[i] = (String) phoneNumbers.get(i);
            }

            Intent extras = new Intent();
            extras.putExtra("numbers", numberArray);
            setResult(2, extras);


        }
        finish();
    }

    /**
     * Filled in onCreate. The spinner listener indexes it by the selected position.
     */
    public String[] countryCodes;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void addPhoneRow() {

        try {
            final EditText phoneEditText = new EditText(getApplicationContext());
            final EditText countryCode = new EditText(getApplicationContext());
            phoneFields.add(phoneEditText);
            phoneFields.add(countryCode);


            final ImageButton delete = new ImageButton(getApplicationContext());
            final LinearLayout rowContainer = new LinearLayout(getApplicationContext());
            final LinearLayout linear = new LinearLayout(getApplicationContext());
            rowCount++;
            LinearLayout.LayoutParams rowContainerParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;


            final View v = new View(this);
            v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3));
            v.setBackgroundColor(Color.parseColor("#B3B3B3"));
            Spinner spinner = new Spinner(this);
            spinner.setGravity(Gravity.LEFT);

            countrySpinners.add(spinner);

            // The spinner displays Country_Code_2, but the listener reads the dial code from
            // countryCodes (Country_Code) at the same position. Both arrays must therefore stay in
            // the same order and have the same length.
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                    R.array.Country_Code_2, R.layout.black_spinner);


            // Specify the layout to use when the list of choices appears
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // Apply the adapter to the spinner
            spinner.setAdapter(adapter);

            linear.setOrientation(LinearLayout.VERTICAL);
            linear.addView(spinner);
            linear.addView(v);

            // The spinner block must come before its number row; otherwise savePhoneNumbers would
            // read the spinner block as a number row.
            phoneContainer.addView(linear);
            phoneContainer.addView(rowContainer);


            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            buttonParams.gravity = Gravity.CENTER_HORIZONTAL;
            phoneEditText.setTag(rowCount);
            phoneEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            countryCode.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            phoneEditText.setHint("Enter Mobile Number");
            phoneEditText.setTextColor(getResources().getColor(R.color.input_register));
            phoneEditText.setHintTextColor(getResources().getColor(R.color.input_login_hint));
            phoneEditText.setWidth(350);
            phoneEditText.setPadding(20, 20, 20, 20);
            phoneEditText.setBackground(getResources().getDrawable(R.drawable.edit_box_with_border));
            phoneEditText.setEllipsize(TextUtils.TruncateAt.END);
            countryCode.setTextColor(getResources().getColor(R.color.input_register));
            countryCode.setPadding(20, 20, 20, 20);
            countryCode.setBackground(getResources().getDrawable(R.drawable.edit_box_with_border));

            countryCode.setEllipsize(TextUtils.TruncateAt.END);
            delete.setBackground(getResources().getDrawable(R.drawable.edit_box));
            delete.setId(rowCount);
            delete.setImageResource(R.drawable.trash);


            phoneEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
            countryCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
            // A width of 0 with weight 1 lets the number field fill the space left by the code
            // field and the 70 px trash button.
            LinearLayout.LayoutParams phoneParams = new LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams trashParams = new LinearLayout.LayoutParams(
                    70,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            rowContainerParams.topMargin = 0;
            rowContainerParams.rightMargin = 10;
            rowContainerParams.leftMargin = 10;
            phoneParams.rightMargin = 15;
            phoneParams.leftMargin = 15;

            phoneParams.weight = 1;
            phoneEditText.setLayoutParams(phoneParams);
            delete.setLayoutParams(trashParams);

            rowContainer.setLayoutParams(rowContainerParams);
            rowContainer.setGravity(Gravity.CENTER_VERTICAL);
            rowContainer.setOrientation(LinearLayout.HORIZONTAL);
            final Spinner spinner1 = new Spinner(this);
            // Spinner Drop down elements
            ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(this,
                    R.array.Country_Code, R.layout.black_spinner);

            // Specify the layout to use when the list of choices appears
            adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // Apply the adapter to the spinner
            spinner1.setAdapter(adapter1);
            // The code field cannot be edited by the user. Only the spinner listener writes to it,
            // always in the form "+" followed by the code.
            countryCode.setEnabled(false);
            rowContainer.addView(countryCode);

            rowContainer.addView(phoneEditText);

            rowContainer.addView(delete);
            rowContainer.setTag(rowCount);
            // Keeps the code field in step with the chosen country: choosing position 2 writes "+"
            // followed by countryCodes[2].
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                    parent.getItemAtPosition(position);
                    String code = countryCodes[position];

                    countryCode.setText("+" + code);
                    spinner.setSelection(position);

                    // The view passed in can be null, so the selected item's text is turned black
                    // only when a view is present.
                    if (v != null) {
                        ((TextView) parent.getSelectedView()).setTextColor(Color.BLACK);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });


            // Removes both the number row and its spinner block, so the container keeps its
            // spinner-then-row alternation. The same field and spinner objects are removed from
            // the lists.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        hasRemovedRow = true;
                        LinearLayout layout1 = (LinearLayout) rowContainer.getParent();
                        layout1.removeView(rowContainer);
                        LinearLayout spinnerParent = (LinearLayout) linear.getParent();
                        spinnerParent.removeView(linear);
                        phoneFields.remove(phoneEditText);
                        phoneFields.remove(countryCode);
                        countrySpinners.remove(spinner);
                        Log.e("Spinner", countrySpinners.size() + "=============");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Looks up the device contact that matches the number and returns the first match's display
     * name. It returns an empty string when the query returns no cursor or no rows.
     */
    public String lookupContactName(String inputPhoneNumber) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(inputPhoneNumber));

        String name = "";
        Cursor c = getContentResolver().query(uri, new String[]{ContactsContract.Data._ID, ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);

        try {
            if (c != null) {

                if (c.getCount() > 0) {
                    c.moveToNext();
                    name = c.getString(c.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));

                }
            }
        } finally {
            // The cursor is closed in the finally block, so it is closed even if reading the name
            // throws.
            if (c != null) {
                c.close();
            }
        }
        return name;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_phone_number);

        // countryCodes must be loaded before the first addPhoneRow, because that row's spinner
        // listener indexes into it. Both lookups read the array named Country_Code; the second
        // assignment is the one kept.
        Resources resourceCodes = getResources();
        countryCodes = resourceCodes.getStringArray(R.array.Country_Code);

        int id = getResources().getIdentifier("Country_Code", "array", getPackageName());

        countryCodes = getResources().getStringArray(id);
        TextView respondentCount = findViewById(R.id.respondentCount);

        Tracker tracker;
        tracker = GoogleAnalytics.getInstance(this).newTracker("UA-XXXXXXXX-X");
        tracker.setScreenName("Add Phone Number");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        Intent intent = getIntent();
        // A missing extra leaves identifier null, which makes saving write to the database instead
        // of returning the numbers.
        identifier = intent.getStringExtra("Identifier");
        doneButton = findViewById(R.id.btnDone);
        Toolbar toolbar = findViewById(R.id.toolbar);
        ImageView goBack;
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Add Phone Number");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        goBack = (ImageView) findViewById(R.id.imgGoBackQuestions);
        // The container and both lists must exist before addPhoneRow runs, because it adds to all
        // three.
        phoneContainer = findViewById(R.id.linearAddNumber);
        phoneFields = new ArrayList<EditText>();
        countrySpinners = new ArrayList<Spinner>();

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                savePhoneNumbers();
            }
        });
        setupAddButton();

        addPhoneRow();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow finishes with result 1, the same code as a successful save without an
            // identifier.
            case android.R.id.home:
                Intent intent = getIntent();
                setResult(1, intent);

                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


}
