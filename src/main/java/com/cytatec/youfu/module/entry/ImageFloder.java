package com.cytatec.youfu.module.entry;

/**
 * A folder of pictures in the picture picker: its path, name (the last part of the path), first
 * picture and number of pictures.
 */
public class ImageFloder {
    private String dir;
    private String name;
    private String firstImagePath;
    private int count;

    public String getDir() {
        return dir;
    }

    /** Sets the path and takes the name from its last part: "/a/Camera" gives "Camera". */
    public void setDir(String dir) {
        this.dir = dir;
        this.name = dir.substring(dir.lastIndexOf("/") + 1);
    }

    public String getName() {
        return name;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
