package com.cytatec.youfu.module.img_select.adapter;

import java.io.Serializable;

/**
 * One picture on the upload screens and in the picker: its local path, whether it is picked,
 * and, once uploaded, the address it was uploaded to.
 */
public class ImageModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Picked in the picker. */
    public boolean isSelected;
    /** Local file path of the picture. */
    public String imageUrl;
    /** Uploaded (or already on the server); edpath then holds its address. */
    private boolean isupload;
    /** Marked for deletion in the picked list. */
    private boolean isdelect;
    private String edpath;

    /** A picture is identified by its local path. */
    public String getId() {
        return imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isupload() {
        return isupload;
    }

    public void setIsupload(boolean isupload) {
        this.isupload = isupload;
    }

    public void setIsdelect(boolean isdelect) {
        this.isdelect = isdelect;
    }

    /** An edited copy exists at edpath. */
    public boolean isedit() {
        return edpath != null && !edpath.equals("");
    }

    public String getEdpath() {
        return edpath;
    }

    public void setEdpath(String edpath) {
        this.edpath = edpath;
    }

    @Override
    public String toString() {
        return "ImageModel{imageUrl='" + imageUrl + "', isSelected=" + isSelected + ", isupload=" + isupload
                + ", isdelect=" + isdelect + ", edpath='" + edpath + "'}";
    }
}
