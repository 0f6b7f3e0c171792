/*
 * Shows the app's top-level grid: a fixed "More APP" tile followed by one tile per folder read
 * from shared preferences. onCreate wires the bar buttons and the grid, forces immersive
 * full-screen and calls init. init parses the "App folder" JSON list, loads each folder's image
 * from the assets and hands the tiles to ImgAdapter. Tapping a folder tile opens HtdActivity with
 * that folder's alias under the "App folder name" extra, and the menu tile opens MoreAppActivity.
 * The bar menu opens a web link or HelpActivity, and back asks for confirmation before finishing.
 */
package com.talmelin.htd.htdv3f;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talmelin.htd.htdv3f.dto.FolderObj;
import com.talmelin.htd.htdv3f.dto.LessObj;
import com.talmelin.htd.htdv3f.lib.Ff;
import com.talmelin.htd.htdv3f.lib.ImgAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class FolderActivity extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener
{
    private GridView gv;
    private View mContentView;
    /**
     * Grid tiles in display order: index 0 is the menu tile, and folder i sits at index i+1.
     */
    private ArrayList<LessObj> lObj;

    private final int LINK_A = 2;

    static Comparator<FolderObj> folderComparator = new Comparator<FolderObj>() {
        @Override
        public int compare(FolderObj t1, FolderObj t2) {
            return t1.name.compareTo(t2.name);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_layout);

        findViewById(R.id.bar_back).setOnClickListener(this);
        findViewById(R.id.bar_menu).setOnClickListener(this);

        gv = findViewById(R.id.grid);
        gv.setOnItemClickListener(this);

        mContentView = findViewById(R.id.mContentView);
        // Hides the status and navigation bars; IMMERSIVE_STICKY lets a swipe show them briefly
        // without clearing these flags.
        mContentView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE);

        // If a folder image fails to open, the IOException ends init early and is only printed, so
        // the grid gets no adapter while the activity stays open.
        try {
            init();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void init() throws IOException {
        AssetManager am = getAssets();
        // The int preferences read here hold resource ids, and getInt's default 0 is not a valid
        // id, so setText and getString throw if "App name" or "App key" is absent.
        SharedPreferences sp = getSharedPreferences("Htd private", MODE_PRIVATE);

        TextView title = findViewById(R.id.bar_title);
        title.setText(sp.getInt("App name", 0));

        Gson gson = new Gson();
        Type listType = new TypeToken<List<FolderObj>>(){}.getType();
        String folder = sp.getString("App folder", null);
        // Expects "App folder" to hold a JSON array of FolderObj; with the preference absent, Gson
        // yields null and folders.size() below throws.
        ArrayList<FolderObj> folders = gson.fromJson(folder, listType);

        lObj = new ArrayList<>();

        // The menu tile is added before the loop, so it always takes grid position 0.
        LessObj obj = new LessObj();
        obj.isMenu = true;
        obj.title = "More APP";
        obj.bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.more_apps);
        obj.id = 0;
        lObj.add(obj);

        String app_key = getResources().getString(sp.getInt("App key", 0));
        byte[] key = app_key.getBytes();

        for (int i = 0; i < folders.size(); i++){
            LessObj o = new LessObj();
            // o.id is the index in folders, so folder 0 sits at grid position 1 and shares id 0
            // with the menu tile; onItemClick tells them apart by isMenu, not by id.
            o.id = i;
            o.folder = folders.get(i).alias;
            o.len = 0;
            o.title = folders.get(i).name;
            o.lock = false;

            // Images come from the assets "folder" directory: img "a.png" opens the asset path
            // "folder/a.png", since File.separator is "/" on Android.
            String path = "folder" + File.separator + folders.get(i).img;
            InputStream is = am.open(path);
            byte[] buffer = Ff.getBytes(is);
            // decodeByteArray returns null for bytes it cannot decode, so that tile is added
            // without a bitmap instead of failing.
            o.bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);

            lObj.add(o);
        }

        // The adapter is set only after every tile is built, so the grid never shows a partial
        // list.
        ImgAdapter ia = new ImgAdapter(this, lObj);
        gv.setAdapter(ia);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The system can drop the full-screen flags, for example while a dialog or popup holds
        // focus; applying them again on regaining focus restores immersive mode.
        if (hasFocus) {
            mContentView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The bar back button goes through onBackPressed, so it gets the same exit confirmation as
        // the system back key.
        if (id == R.id.bar_back) {this.onBackPressed();}
        else if (id == R.id.bar_menu){this.showBarMenu(view);}
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
    {
        LessObj obj = (LessObj)parent.getItemAtPosition(position);

        // Only isMenu picks the branch; the alias passed on is what HtdActivity matches against
        // the prefix of each lesson name.
        if (!obj.isMenu){
            Intent it = new Intent(FolderActivity.this, HtdActivity.class);
            it.putExtra("App folder name", obj.folder);
            startActivity(it);
        }
        else if(obj.isMenu){
            Intent it = new Intent(FolderActivity.this, MoreAppActivity.class);
            startActivity(it);
        }
    }

    /**
     * The popup is rebuilt on each tap; menu_fb opens url_fb with ACTION_VIEW, menu_faq opens
     * HelpActivity, and returning false leaves any other item to the platform.
     */
    private void showBarMenu(View v){
        PopupMenu popup = new PopupMenu(FolderActivity.this, v);
        popup.inflate(R.menu.bar_menu);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.menu_fb){
                    Resources rs = getResources();
                    String a_link = rs.getString(R.string.url_fb);
                    Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(a_link));
                    startBrowse(it);
                    return true;
                }
                else if(id == R.id.menu_faq){
                    startHelp();
                    return true;
                }
                return false;
            }
        });

        // Force the popup menu to show item icons
        try {
            // Reaches PopupMenu's private mPopup helper to call its hidden setForceShowIcon(true);
            // if the field or class differs on a platform build, the exception is printed and the
            // menu still shows, only without icons.
            Field field = popup.getClass().getDeclaredField("mPopup");
            field.setAccessible(true);
            Object menuPopupHelper = field.get(popup);
            Class<?> cls = Class.forName("com.android.internal.view.menu.MenuPopupHelper");
            Method setForceShowIcon = cls.getDeclaredMethod("setForceShowIcon", boolean.class);
            setForceShowIcon.setAccessible(true);
            setForceShowIcon.invoke(menuPopupHelper, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        popup.show();
    }

    private void startHelp(){
        Intent it = new Intent(FolderActivity.this, HelpActivity.class);
        startActivity(it);
    }
    private void startBrowse(Intent it)
    {
        startActivity(it);
    }

    private void exitApp()
    {
        finish();
    }

    /**
     * super is never called, so back alone never finishes the activity; only the dialog's button
     * does, and dismissing the dialog leaves the activity open.
     */
    @Override
    public void onBackPressed(){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setMessage(getString(R.string.txt_exit1));
        alert.setTitle(getString(R.string.txt_exit));

        // The confirming action uses the negative-button slot, so the platform places it where
        // negative buttons go.
        alert.setNegativeButton(getString(R.string.txt_key_ok), new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int id){
                exitApp();
            }
        });

        alert.show();
    }
}
