package com.talmelin.htd.htdv3f.dto;

import java.io.Serializable;

/**
 * One lesson of the asset "list.json": name "<folder alias>_<title>", its asset folder and its
 * number of steps.
 */
public class Odb implements Serializable {
    public String name;
    public String folder;
    public int len;

    public Odb() {
    }

    public Odb(Odb o) {
        this.name = o.name;
        this.folder = o.folder;
        this.len = o.len;
    }
}
