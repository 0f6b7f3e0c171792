package com.talmelin.htd.htdv3f;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.talmelin.htd.htdv3f.lib.Ff;

import java.io.IOException;

/**
 * Start screen of an app built on this library. The app hands in its string resource ids; this
 * writes them and the lesson catalogue from the assets to the "Htd private" preferences, then
 * opens the folder grid. The ad ids are only declared: no ad service is called.
 */
public abstract class SplashActivity extends AppCompatActivity {

    public abstract int getAppName();
    public abstract int getAppKey();
    public abstract int getADKey();
    public abstract int getADBanner();
    public abstract int getADFullScreen();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences.Editor ed = getSharedPreferences("Htd private", MODE_PRIVATE).edit();
        ed.putInt("App name", getAppName());
        ed.putInt("App key", getAppKey());
        try {
            ed.putString("App folder", readAsset("folder.json"));
            ed.putString("App list", readAsset("list.json"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        ed.apply();

        startActivity(new Intent(SplashActivity.this, FolderActivity.class));
        finish();
    }

    private String readAsset(String path) throws IOException {
        return new String(Ff.getBytes(getAssets().open(path)), "UTF-8");
    }
}
