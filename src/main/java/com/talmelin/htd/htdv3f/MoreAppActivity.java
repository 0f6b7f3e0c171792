package com.talmelin.htd.htdv3f;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opens the "more apps" link in the browser and closes.
 */
public class MoreAppActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.link_1)));
        startActivity(it);
        finish();
    }
}
