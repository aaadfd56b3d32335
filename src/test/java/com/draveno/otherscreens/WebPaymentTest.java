/*
 * Starts WebPayment with a billing query in its url_data extra and waits until the status label
 * reads "Payment status: unpaid". The await is the test's only check, so it passes only once the
 * backend's answer has reached the screen.
 */
package com.draveno.otherscreens;

import android.content.Intent;
import android.widget.TextView;

import com.right2vote.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
public class WebPaymentTest {

    @Test
    public void aBillingQueryComesBackUnpaid() throws Exception {
        Backend.ensureRunning();
        Intent billing = new Intent(RuntimeEnvironment.getApplication(), WebPayment.class)
                .putExtra("url_data", "action=billing&pollid=7&services=SMS01");
        WebPayment payment = Robolectric.buildActivity(WebPayment.class, billing).setup().get();
        TextView status = payment.findViewById(R.id.txt_payment_status);
        Backend.await(() -> "Payment status: unpaid".contentEquals(status.getText()));
    }
}
