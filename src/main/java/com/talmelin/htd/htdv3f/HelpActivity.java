package com.talmelin.htd.htdv3f;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class HelpActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * text and img are parallel arrays indexed by page. Bounds come from text.length, so img must
     * be at least as long.
     */
    private int[] text = {R.string.h_1, R.string.h_2, R.string.h_3, R.string.h_4, R.string.h_5, R.string.h_6};
    private int[] img = {
            R.drawable.help_a1
            , R.drawable.help_a2
            , R.drawable.help_a3
            , R.drawable.help_a4
            , R.drawable.help_a5
            , R.drawable.help_a6};

    private int page;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_layout);

        findViewById(R.id.help_back).setOnClickListener(this);
        findViewById(R.id.help_next).setOnClickListener(this);
        findViewById(R.id.bar_back).setOnClickListener(this);
        findViewById(R.id.bar_menu).setVisibility(View.INVISIBLE);
        TextView tv = findViewById(R.id.bar_title);
        tv.setText(R.string.h_title);
        // page is not saved, so recreating the activity restarts at the first page.
        page = 0;
    }
    @Override
    protected void onResume() {
        super.onResume();
        viewInfo();
    }
    private void viewInfo(){
        ImageView iv = findViewById(R.id.help_img);
        iv.setImageResource(img[page]);

        TextView t = findViewById(R.id.help_text);
        t.setText(text[page]);
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.help_back){
            // page stays within 0..text.length-1. At either end the same page is simply redrawn.
            if (page > 0){page -= 1;}
            viewInfo();
        }
        else if (id == R.id.help_next) {
            if (page < (text.length - 1)){page += 1;}
            viewInfo();
        }
        else if(id == R.id.bar_back){
            finish();
        }

    }
}
