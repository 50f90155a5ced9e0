// Stands in for the billing membership (ad-free) purchase page; it always answers unpaid.
package com.dorraro.traffic.billing;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class AdBlockActivity extends Activity {

    private static boolean paid;

    public static boolean isMembershipPaid() {
        return paid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Membership not purchased");
        setContentView(text);
        // Closing the page (back) finishes it with this result.
        setResult(RESULT_CANCELED);
    }
}
