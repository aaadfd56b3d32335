/*
 * Provides a screen where the user builds a list of email addresses, one editable row per address,
 * and submits it with the Done button. onCreate wires the buttons and adds the first row. The add
 * icon appends more rows through addEmailRow, and each row's trash button removes it again.
 * saveEmails reads the rows straight from the container in screen order and stops at the first
 * invalid entry. With no "Identifier" extra it writes each address to PollDatabase and finishes
 * with result 1; otherwise it hands the list to GlobalData and returns it as the "numbers" extra
 * with result 2.
 */
package com.draveno.otherscreens;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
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

public class AddEmailId extends AppCompatActivity {
    Button doneButton;
    ImageView addNumberView;
    /**
     * Rebuilt from scratch on each saveEmails call and filled with trimmed addresses in on-screen
     * row order.
     */
    public ArrayList emails;
    private LinearLayout emailContainer;
    /**
     * Kept in step with the rows: addEmailRow adds each new field here and the row's delete
     * listener takes one out.
     */
    public List<EditText> emailFields;
    public List<Spinner> countrySpinners;
    String identifier;
    /**
     * Goes up once per added row and never goes down, so tag and id values are not reused after a
     * row is deleted.
     */
    int rowCount = 0;
    boolean hasRemovedRow;
    private PollDatabase contactDb;


    /**
     * Must run after setContentView, because it looks up the add icon in the inflated layout.
     */
    public void setupAddButton() {
        addNumberView = findViewById(R.id.addNumber);
        addNumberView.setOnClickListener(new View.OnClickListener() {

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                addEmailRow();
            }
        });
    }


    /**
     * Reads the container's children rather than emailFields, so it sees exactly the rows on
     * screen. Each child is a horizontal row whose first child is the address field, which matches
     * the order used in addEmailRow.
     */
    public void saveEmails() {

        new com.loopj.android.http.AsyncHttpClient();

        emails = new ArrayList();
        contactDb = new PollDatabase(getBaseContext());
        final String[] countryCodeNumbers = new String[emailContainer.getChildCount()];
        Log.e("rowan", "Email field count " + emailContainer.getChildCount());


        for (int i = 0; i < emailContainer.getChildCount(); i++) {

            LinearLayout llChild = (LinearLayout) emailContainer.getChildAt(i);
            EditText emailIdEditText = (EditText) llChild.getChildAt(0);

            // The trimmed text is validated and stored. A blank row fails
            // the pattern, so an empty row blocks saving.
            if (!isValidEmail(emailIdEditText.getText().toString().trim())) {
                emailIdEditText.setError("Please enter valid email id");
                Toast.makeText(getApplicationContext(), "Please enter valid email id", Toast.LENGTH_SHORT).show();
                return;
            } else {
                emails.add(emailIdEditText.getText().toString().trim());
            }
        }
        // Only rows that all passed validation get here, so emails holds every row's address.
        if (identifier == null) {
            String[] emailCodeArray = new String[emails.size()];
            for (int i = 0; i < emails.size(); i++) {
                emailCodeArray[i] = (String) emails.get(i);
            }
            // Each row either adds an address or returns early, so this is reached only when every
            // row has been deleted.
            if (emails.isEmpty()) {
                Toast.makeText(getApplicationContext(), "Please Enter Email id", Toast.LENGTH_SHORT).show();
                return;
            }
            for (int i = 0; i < emails.size(); i++) {
                // The third argument is left empty because an email row has no contact name to
                // store.
                contactDb.insertPhonebookEntry(GlobalData.getPackageName(), emailCodeArray[i], "");
            }
            // Result 1 returns the launching intent unchanged, so the caller receives no data
            // along with it.
            Intent intent = getIntent();
            setResult(1, intent);
        } else {
            // The caller gets the addresses both through GlobalData and through the result extra
            // set below.
            GlobalData.setPendingList(emails);
            final String[] numberArray = new String[emails.size()];

            for (int i = 0; i < emails.size(); i++) {

                numberArray[i] = (String) emails.get(i);
            }

            Intent extras = new Intent();
            // The extra is named "numbers" even here, so the receiving screen can read this result
            // the same way it reads a result from the phone-number screen.
            extras.putExtra("numbers", numberArray);
            setResult(2, extras);


        }
        // Runs only after one of the two branches has set a result, because every failure path
        // returns before this point.
        finish();
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void addEmailRow() {

        try {
            final EditText emailIdEditText = new EditText(getApplicationContext());
            emailFields.add(emailIdEditText);


            final ImageButton delete = new ImageButton(getApplicationContext());
            final LinearLayout rowContainer = new LinearLayout(getApplicationContext());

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
            emailContainer.addView(rowContainer);


            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            buttonParams.gravity = Gravity.CENTER_HORIZONTAL;
            // Both the field's tag and the button's id take the current rowCount, so the first row
            // uses 1, the second uses 2, and so on.
            emailIdEditText.setTag(rowCount);
            emailIdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            emailIdEditText.setHint("Please Enter Email Id");
            emailIdEditText.setTextColor(getResources().getColor(R.color.input_register));
            emailIdEditText.setHintTextColor(getResources().getColor(R.color.input_login_hint));
            emailIdEditText.setWidth(350);
            emailIdEditText.setPadding(20, 20, 20, 20);
            emailIdEditText.setBackground(getResources().getDrawable(R.drawable.edit_box_with_border));
            emailIdEditText.setEllipsize(TextUtils.TruncateAt.END);
            delete.setBackground(getResources().getDrawable(R.drawable.edit_box));
            delete.setId(rowCount);
            delete.setImageResource(R.drawable.trash);


            emailIdEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);

            // A width of 0 with weight 1 makes the address field take whatever width is left after
            // the 70 px trash button and the margins.
            LinearLayout.LayoutParams phoneParams = new LinearLayout.LayoutParams(
                    0,
                    70);
            LinearLayout.LayoutParams trashParams = new LinearLayout.LayoutParams(
                    70,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            rowContainerParams.topMargin = 3;
            rowContainerParams.rightMargin = 10;
            rowContainerParams.leftMargin = 10;
            phoneParams.rightMargin = 15;
            phoneParams.leftMargin = 15;

            phoneParams.weight = 1;
            emailIdEditText.setLayoutParams(phoneParams);
            delete.setLayoutParams(trashParams);

            rowContainer.setLayoutParams(rowContainerParams);
            rowContainer.setGravity(Gravity.CENTER_VERTICAL);
            rowContainer.setOrientation(LinearLayout.HORIZONTAL);
            Spinner spinner = new Spinner(this);
            // Spinner Drop down elements
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                    R.array.Country_Code, R.layout.black_spinner);

            // Specify the layout to use when the list of choices appears
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // Apply the adapter to the spinner
            spinner.setAdapter(adapter);

            rowContainer.addView(emailIdEditText);

            rowContainer.addView(delete);
            rowContainer.setTag(rowCount);

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        hasRemovedRow = true;
                        LinearLayout layout1 = (LinearLayout) rowContainer.getParent();
                        layout1.removeView(rowContainer);
                        // The field is matched by its text, so when two rows hold the same
                        // address, the earliest one in the list is the one removed.
                        String stremailid = emailIdEditText.getText().toString();
                        for (int i = 0; i < emailFields.size(); i++) {
                            if (emailFields.get(i).getText().toString().equals(stremailid)) {
                                emailFields.remove(i);
                                break;
                            }
                        }
                        for (int i = 0; i < countrySpinners.size(); i++) {
                            countrySpinners.remove(i);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    boolean isValidEmail(CharSequence target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_email_id);
        TextView respondentCount = findViewById(R.id.respondentCount);
        Tracker tracker;
        tracker = GoogleAnalytics.getInstance(this).newTracker("UA-XXXXXXXX-X");
        tracker.setScreenName("Add Email Id");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        Intent intent = getIntent();
        identifier = intent.getStringExtra("Identifier");
        doneButton = findViewById(R.id.btnDone);
        Toolbar toolbar = findViewById(R.id.toolbar);
        ImageView goBack;
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Add Email Id");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        goBack = (ImageView) findViewById(R.id.imgGoBackQuestions);
        // The container and both lists must exist before addEmailRow runs, because it adds to all
        // three.
        emailContainer = findViewById(R.id.linearAddNumber);
        emailFields = new ArrayList<EditText>();
        countrySpinners = new ArrayList<Spinner>();

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                saveEmails();
            }
        });
        setupAddButton();

        addEmailRow();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow finishes with result 1, the same code as a successful save
            // without an identifier.
            case android.R.id.home:
                Intent intent = getIntent();
                setResult(1, intent);

                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
