/*
 * An activity that only inflates the activity_deneme1 layout and adds no behavior.
 */
package com.dranotra.thkartela;

import android.app.Activity;
import android.os.Bundle;

public class deneme1 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deneme1);
    }
}
