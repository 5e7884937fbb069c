package com.cytatec.youfu.module.entry;

/**
 * A feedback category the user may tick: content is its label, type its code; remark is the text
 * the user writes for it and isUse "1"/"0" whether it is ticked.
 */
public class RepeatBean {
    private String type;
    private String content;
    private String remark;
    private String isUse;
    private boolean isselect;

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getRemark() {
        return remark;
    }

    public boolean isselect() {
        return isselect;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setIsUse(String isUse) {
        this.isUse = isUse;
    }

    public void setIsselect(boolean isselect) {
        this.isselect = isselect;
    }
}
