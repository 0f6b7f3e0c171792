/*
 * Feeds a grid from a list of LessObj tiles. The list is stored by reference, not copied. getView
 * inflates img_item only when no recycled view is passed in, then sets that tile's picture and
 * title.
 */
package com.talmelin.htd.htdv3f.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmelin.htd.htdv3f.R;
import com.talmelin.htd.htdv3f.dto.LessObj;

import java.util.ArrayList;

/**
 * Grid adapter: one tile per LessObj, with its picture and title.
 */
public class ImgAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<LessObj> list;

    public ImgAdapter(Context context, ArrayList<LessObj> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is just the position, so ids change whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            // attachToRoot is false because the grid adds the returned view itself.
            v = LayoutInflater.from(context).inflate(R.layout.img_item, parent, false);
        }
        // Both fields are set on every call, so a recycled view never keeps an earlier tile's
        // picture or title.
        LessObj obj = list.get(position);
        ((ImageView) v.findViewById(R.id.item_img)).setImageBitmap(obj.bitmap);
        ((TextView) v.findViewById(R.id.item_text)).setText(obj.title);
        return v;
    }
}
