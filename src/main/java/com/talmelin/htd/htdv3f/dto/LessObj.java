package com.talmelin.htd.htdv3f.dto;

import android.graphics.Bitmap;

/**
 * One grid tile: a folder, a lesson or a menu tile, with its picture.
 */
public class LessObj {
    public int id;
    public String title;
    public String folder;
    public int len;
    public boolean lock;
    public boolean isMenu;
    public Bitmap bitmap;

    public Odb getOdb() {
        Odb o = new Odb();
        o.name = title;
        o.folder = folder;
        o.len = len;
        return o;
    }
}
