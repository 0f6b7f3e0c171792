package com.talmelin.htd.htdv3f.lib;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmelin.htd.htdv3f.R;
import com.talmelin.htd.htdv3f.dto.LessObj;

/**
 * A lesson's picture and title, with a go button for an open lesson and an unlock button for a
 * locked one. Both buttons report to the listener.
 */
public class ImgDialog extends Dialog {
    public LessObj lessObj;

    public ImgDialog(Context context, LessObj lessObj, View.OnClickListener listener) {
        super(context);
        this.lessObj = lessObj;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.img_dialog);

        ((ImageView) findViewById(R.id.id_img)).setImageBitmap(lessObj.bitmap);
        ((TextView) findViewById(R.id.id_title)).setText(lessObj.title);

        View go = findViewById(R.id.id_go);
        go.setOnClickListener(listener);
        go.setVisibility(lessObj.lock ? View.GONE : View.VISIBLE);
        View unlock = findViewById(R.id.id_unlock);
        unlock.setOnClickListener(listener);
        unlock.setVisibility(lessObj.lock ? View.VISIBLE : View.GONE);
    }
}
