package com.cytatec.youfu.module.entry;

/** One option of a filter or picker list: id, title, icon resource and whether it is chosen. */
public class Choose {
    private String id;
    private int image;
    private String title;
    private boolean ischoose;

    public String getId() {
        return id;
    }

    public int getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public boolean isIschoose() {
        return ischoose;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIschoose(boolean ischoose) {
        this.ischoose = ischoose;
    }
}
