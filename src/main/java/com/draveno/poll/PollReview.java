/*
 * Shows the poll review layout; there is no other logic.
 */
package com.draveno.poll;

import android.app.Activity;
import android.os.Bundle;

import com.right2vote.app.R;

public class PollReview extends Activity {

	// Activity Creation
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poll_review);
		
	}
}
