package com.melraro.base.model;

/**
 * A folder of pictures for the image picker: its path, name, cover picture and picture count.
 */
public class ImageFloder {

    private String dir;
    private String firstImagePath;
    private String name;
    private int count;
    private boolean sele;

    public String getDir() {
        return dir;
    }

    /**
     * The folder's name is the last part of its path.
     */
    public void setDir(String dir) {
        this.dir = dir;
        this.name = dir.substring(dir.lastIndexOf("/") + 1);
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isSele() {
        return sele;
    }

    public void setSele(boolean sele) {
        this.sele = sele;
    }
}
