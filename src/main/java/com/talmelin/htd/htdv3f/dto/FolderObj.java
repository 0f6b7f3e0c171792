package com.talmelin.htd.htdv3f.dto;

/**
 * One entry of the asset "folder.json": display name, alias (the lesson-name prefix) and the
 * picture under "folder/".
 */
public class FolderObj {
    public String name;
    public String alias;
    public String img;
}
