/*
 * Shows the invite layout with its toolbar as the action bar; its floating button only pops a
 * Snackbar with fixed text.
 */
package com.draveno.otherscreens;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.right2vote.app.R;

public class Invite extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A duration of 0 equals Snackbar.LENGTH_LONG, and the action is given no click
                // listener.
                Snackbar.make(view, "Replace with your own action", 0)
                        .setAction("Action", null).show();
            }
        });
    }
}
