package com.mirotra.customer.core.main.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.yumasoft.ypos.pizzaexpress.customer.R;

/**
 * The app's home and launcher activity.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_a);
    }
}
