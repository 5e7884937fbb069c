package com.cytatec.youfu.module.entry;

/** A group member in the member chooser, with whether it is ticked. */
public class GroupPersonal2 {
    private GroupPersonal mGroupPersonal;
    private boolean select;

    public GroupPersonal getmGroupPersonal() {
        return mGroupPersonal;
    }

    public boolean isSelect() {
        return select;
    }
}
