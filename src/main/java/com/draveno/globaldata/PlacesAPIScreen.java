package com.draveno.globaldata;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.right2vote.app.R;

import java.util.ArrayList;

/**
 * Picks the geo-fence area of a poll. CreatePoll starts it for a result (request 111) and reads
 * the chosen area from the extra "location". The area is a place name that the user types or
 * picks from the areas used before on this device; no outside places service is asked. Back
 * returns RESULT_CANCELED.
 */
public class PlacesAPIScreen extends AppCompatActivity {

    public static final String EXTRA_LOCATION = "location";
    private static final String PREFS = "PlacesAPIScreen";
    private static final String KEY_RECENT = "recent";
    private static final int MAX_RECENT = 10;

    private EditText placeInput;
    private final ArrayList<String> recentPlaces = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_places_api_screen);
        // The layout's toolbar serves as the action bar unless the theme already gives one.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (getSupportActionBar() == null) {
            setSupportActionBar(toolbar);
        } else {
            toolbar.setVisibility(View.GONE);
        }
        getSupportActionBar().setTitle(R.string.create_places_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        placeInput = (EditText) findViewById(R.id.edtPlaceName);
        Button useButton = (Button) findViewById(R.id.btnUsePlace);
        TextView recentLabel = (TextView) findViewById(R.id.txtRecentPlaces);
        ListView recentList = (ListView) findViewById(R.id.listRecentPlaces);

        String stored = getSharedPreferences(PREFS, MODE_PRIVATE).getString(KEY_RECENT, "");
        for (String place : stored.split("\n")) {
            if (!place.trim().isEmpty()) {
                recentPlaces.add(place);
            }
        }
        if (recentPlaces.isEmpty()) {
            recentLabel.setVisibility(View.GONE);
        }
        recentList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, recentPlaces));
        recentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                returnPlace(recentPlaces.get(position));
            }
        });

        useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                useTypedPlace();
            }
        });
        placeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    useTypedPlace();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up leaves without an area, like Back.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void useTypedPlace() {
        String place = placeInput.getText().toString().trim();
        if (place.isEmpty()) {
            placeInput.setError(getString(R.string.create_places_empty));
            return;
        }
        returnPlace(place);
    }

    /** Remembers the place at the top of the recent list and hands it back to the caller. */
    private void returnPlace(String place) {
        recentPlaces.remove(place);
        recentPlaces.add(0, place);
        while (recentPlaces.size() > MAX_RECENT) {
            recentPlaces.remove(recentPlaces.size() - 1);
        }
        SharedPreferences.Editor editor = getSharedPreferences(PREFS, MODE_PRIVATE).edit();
        editor.putString(KEY_RECENT, TextUtils.join("\n", recentPlaces));
        editor.apply();

        Intent result = new Intent();
        result.putExtra(EXTRA_LOCATION, place);
        setResult(Activity.RESULT_OK, result);
        finish();
    }
}
