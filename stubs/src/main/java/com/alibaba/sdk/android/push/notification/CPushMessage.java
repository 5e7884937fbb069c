// Stand-in for Alibaba cloud push's CPushMessage: a pushed message (title and content), Parcelable.
package com.alibaba.sdk.android.push.notification;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries only a title and content; writeToParcel and the Parcel constructor must keep the same
 * order, title then content.
 */
public class CPushMessage implements Parcelable {
    private String title;
    private String content;

    public CPushMessage() {
    }

    protected CPushMessage(Parcel in) {
        title = in.readString();
        content = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
    }

    public static final Creator<CPushMessage> CREATOR = new Creator<CPushMessage>() {
        @Override
        public CPushMessage createFromParcel(Parcel in) {
            return new CPushMessage(in);
        }

        @Override
        public CPushMessage[] newArray(int size) {
            return new CPushMessage[size];
        }
    };
}
