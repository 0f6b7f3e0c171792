/*
 * Steps through one lesson's pictures. onCreate reads the lesson Odb from the intent extra and the
 * key bytes from the string resource whose id is stored under "App key". onResume and every button
 * tap then call viewStep, which builds the asset path from the folder and the zero-padded step,
 * reads and XOR-decodes the asset with Ff, and parses the text as SVG onto a new 256×256 bitmap.
 * step is the only changing state, and onClick keeps it between 1 and odb.len.
 */
package com.talmelin.htd.htdv3f;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talmelin.htd.htdv3f.dto.Odb;
import com.talmelin.htd.htdv3f.lib.Ff;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Shows one lesson's steps, "<folder>/001" to "<folder>/<len>", one at a time. Each step is an
 * SVG stored encoded with the app key, as the previews on HtdActivity.
 */
public class ImageActivity extends AppCompatActivity implements View.OnClickListener {
    private Odb odb;
    private byte[] key;
    /**
     * Current step, counted from 1; onCreate resets it to 1, and onClick never moves it below 1 or
     * above odb.len.
     */
    private int step;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_layout);

        findViewById(R.id.help_back).setOnClickListener(this);
        findViewById(R.id.help_next).setOnClickListener(this);
        findViewById(R.id.bar_back).setOnClickListener(this);
        findViewById(R.id.bar_menu).setVisibility(View.INVISIBLE);

        odb = (Odb) getIntent().getSerializableExtra("Ex obj");
        TextView tv = findViewById(R.id.bar_title);
        tv.setText(odb.name);

        // The stored int is a string resource id, not the key itself; the key is that string's
        // bytes in the platform default charset.
        int app_key = getSharedPreferences("Htd private", MODE_PRIVATE).getInt("App key", 0);
        key = getResources().getString(app_key).getBytes();
        step = 1;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Drawing happens here rather than in onCreate, so the current step is redrawn each time
        // the activity comes back to the front.
        viewStep();
    }
    private void viewStep(){
        ImageView iv = findViewById(R.id.help_img);
        // For folder "sport_roadster" and step 2 this gives "sport_roadster/002"; Locale.US keeps
        // the padded digits ASCII.
        String path = odb.folder + File.separator + String.format(Locale.US, "%03d", step);
        try {
            InputStream is = getAssets().open(path);
            // Ff.enCrypt both encodes and decodes, because XOR with the same key is its own
            // inverse; Ff.getBytes closes the asset stream.
            SVG svg = SVG.getFromString(new String(Ff.enCrypt(Ff.getBytes(is), key)));
            Bitmap bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
            svg.renderToCanvas(new Canvas(bitmap));
            iv.setImageBitmap(bitmap);
        } catch (IOException | SVGParseException e) {
            // If the asset is missing or is not valid SVG, the ImageView keeps its previous
            // bitmap, but the step text below still updates.
            e.printStackTrace();
        }

        TextView t = findViewById(R.id.help_text);
        t.setText("step " + step + " / " + odb.len);
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.help_back){
            // Back at step 1, and next at step odb.len, still re-render the same step.
            if (step > 1){step -= 1;}
            viewStep();
        }
        else if (id == R.id.help_next) {
            if (step < odb.len){step += 1;}
            viewStep();
        }
        else if(id == R.id.bar_back){
            finish();
        }
    }
}
