/*
 * Lists the lessons of one folder as a grid of thumbnails rendered from SVG. onCreate reads the
 * folder alias from the "App folder name" extra and calls init, which parses the "App list"
 * preference, keeps entries whose name prefix matches the alias, sorts them and renders each
 * lesson's "000" asset to a bitmap. Tapping a tile opens an ImgDialog and remembers its Odb; the
 * dialog's id_go button then launches ImageActivity through showImg. The pending odb and unLock
 * survive recreation through the saved instance state, and onResume launches the image when unLock
 * is true.
 */
package com.talmelin.htd.htdv3f;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talmelin.htd.htdv3f.dto.LessObj;
import com.talmelin.htd.htdv3f.dto.Odb;
import com.talmelin.htd.htdv3f.lib.Ff;
import com.talmelin.htd.htdv3f.lib.ImgAdapter;
import com.talmelin.htd.htdv3f.lib.ImgDialog;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HtdActivity extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener
{
    private GridView gv;
    private View mContentView;
    private ImgDialog imgDialog;
    private SharedPreferences sp;
    /**
     * Tiles in sorted lesson order; o.id equals the grid position because no menu tile is added
     * here.
     */
    private ArrayList<LessObj> lObj;
    /**
     * null means nothing is pending; a restored true makes onResume call showImg.
     */
    private Boolean unLock;
    /**
     * The lesson picked in onItemClick, kept until showImg uses it and saved across recreation.
     */
    private Odb odb;

    private final String EX_OB_UNLOCK = "ex ob unlock";
    private final String EX_ODB = "ex odb";
    private final int LINK_A = 2;

    static Comparator<Odb> odbComparator = new Comparator<Odb>() {
        @Override
        public int compare(Odb t1, Odb t2) {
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

        sp = getSharedPreferences("Htd private", MODE_PRIVATE);

        mContentView = findViewById(R.id.mContentView);
        mContentView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE);

        // Assumes the extras exist and carry the alias; FolderActivity supplies it under "App
        // folder name".
        Bundle b = getIntent().getExtras();

        try {
            init(b.getString("App folder name"));

            // State is restored after init and only if init did not throw; getBoolean gives false
            // for a missing key, so after a restore unLock is false rather than null.
            if (savedInstanceState != null){
                this.unLock = savedInstanceState.getBoolean(EX_OB_UNLOCK);
                this.odb = (Odb) savedInstanceState.getSerializable(EX_ODB);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    private void init(String alias) throws IOException {
        TextView title = findViewById(R.id.bar_title);
        title.setText(sp.getInt("App name", 0));

        Gson gson = new Gson();
        Type listType = new TypeToken<List<Odb>>(){}.getType();
        // Expects "App list" to be a JSON array of Odb; with the preference absent, Gson yields
        // null and the loop below throws.
        ArrayList<Odb> allLessons = gson.fromJson(sp.getString("App list", null), listType);

        // Entry names are "<folder>_<title>"; keep only this folder's entries
        ArrayList<Odb> lessons = new ArrayList<>();
        String[] parts;
        for (Odb odb: allLessons){
            // Every name needs a "_", otherwise parts[1] throws. Only the first two pieces are
            // kept: "cars_red_bus" gives folder "cars" and title "red". Names are overwritten for
            // every entry, not just the matching ones.
            parts = odb.name.split("_");
            odb.name = parts[1];
            if (parts[0].equals(alias)){lessons.add(odb);}
        }

        // Sorting runs after the renaming, so it orders by title alone; String.compareTo is
        // case-sensitive, so "Zebra" comes before "apple".
        Collections.sort(lessons, odbComparator);

        lObj = new ArrayList<>();

        AssetManager am = getAssets();

        String app_key = getResources().getString(sp.getInt("App key", 0));
        // The key bytes use the platform default charset, UTF-8 on Android, and the same array
        // serves every lesson.
        byte[] key = app_key.getBytes();

        for (int i = 0; i < lessons.size(); i++){
            LessObj o = new LessObj();
            // folder and len come straight from the Odb, while lock is forced to false for every
            // tile.
            o.id = i;
            o.folder = lessons.get(i).folder;
            o.len = lessons.get(i).len;
            o.title = lessons.get(i).name;
            o.lock = false;

            // Each thumbnail is the asset named 000 in the lesson's folder: folder "x" opens
            // "x/000". A missing asset throws IOException out of init and leaves the grid without
            // an adapter.
            String path = lessons.get(i).folder + File.separator + "000";
            InputStream is = am.open(path);
            byte[] buffer = Ff.getBytes(is);
            // The raw asset bytes go through Ff.enCrypt with the key, and the result must be SVG
            // text for the parse below.
            byte[] decoded = Ff.enCrypt(buffer, key);

            String svg = "";

            try {
                // new String uses the default charset; text that is not valid SVG raises
                // SVGParseException, and the tile is still added, with a null bitmap.
                svg = new String(decoded);
                SVG image = SVG.getFromString(svg);
                int w = 256;
                int h = 256;
                // Every thumbnail is a fixed 256 by 256 ARGB_8888 bitmap, 256*256*4 = 262,144
                // bytes each, whatever size the SVG itself has.
                o.bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

                Canvas c = new Canvas(o.bitmap);
                image.renderToCanvas(c);

            } catch (SVGParseException e) {
                e.printStackTrace();
            }

            lObj.add(o);
        }

        ImgAdapter ia = new ImgAdapter(this, lObj);
        gv.setAdapter(ia);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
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
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only non-null values are written, so a null unLock or odb is simply absent after a
        // restore and getSerializable then returns null.
        if(unLock != null){outState.putBoolean(EX_OB_UNLOCK, unLock);}
        if(odb != null){outState.putSerializable(EX_ODB, odb);}

        log("onSaveInstanceState");
    }
    @Override
    protected void onResume() {
        super.onResume();

        log("onResume");

        // The null check comes first because unboxing a null Boolean throws NullPointerException.
        if (unLock != null && unLock){
            showImg();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.bar_back) {this.onBackPressed();}
        else if (id == R.id.bar_menu){this.showBarMenu(view);}
        else if (id == R.id.id_go) {
            imgDialog.dismiss();
            showImg();
        }
        else if (id == R.id.id_unlock){
            imgDialog.dismiss();
        }
    }

    private void showImg(){
        // unLock and this.odb are cleared before launching, so the choice is used once and
        // onResume does not relaunch on return. The extra is built from this.odb before the field
        // is cleared.
        unLock = null;
        Odb odb = new Odb(this.odb);
        this.odb = null;

        Intent it = new Intent(HtdActivity.this, ImageActivity.class);
        it.putExtra("Ex obj", odb);
        startActivity(it);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
    {
        LessObj obj = (LessObj)parent.getItemAtPosition(position);

        if (!obj.isMenu){
            // The dialog is shown first, and odb is then read back from the dialog's lessObj, so
            // the pending lesson is whatever ImgDialog holds for this tile.
            imgDialog = new ImgDialog(HtdActivity.this, obj, this);
            imgDialog.show();
            odb = imgDialog.lessObj.getOdb();
        }
        else if(obj.isMenu){
            // Menu tiles act only when their id equals LINK_A, 2, opening link_1 with ACTION_VIEW;
            // other menu ids do nothing.
            if (obj.id == LINK_A){
                Resources rs = getResources();
                String a_link = rs.getString(R.string.link_1);
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(a_link));
                startActivity(it);
            }
        }
    }

    /**
     * The popup is rebuilt on each tap; only menu_fb and menu_faq are handled, and returning false
     * leaves other items to the platform.
     */
    private void showBarMenu(View v){
        PopupMenu popup = new PopupMenu(HtdActivity.this, v);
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
            // If the private field or hidden method is missing, the exception is only printed and
            // the popup still shows without icons.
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
        Intent it = new Intent(HtdActivity.this, HelpActivity.class);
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
     * Debug-level output under a fixed tag, tracing calls to onSaveInstanceState and onResume.
     */
    private void log(String s){
        Log.d("lol", s);
    }
}
