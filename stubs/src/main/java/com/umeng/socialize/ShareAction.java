// Stand-in for Umeng share's ShareAction: open() shows a small share board (a list dialog of the display list and
// added buttons) that reports the pick to the board listener; share() hands the text, link or image on to Android's
// share intent (Intent.ACTION_SEND through Intent.createChooser).
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
    private final Activity activity;
    private final List<SnsPlatform> board = new ArrayList<>();
    private String text;
    private UMWeb web;
    private UMImage image;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private ShareBoardlistener boardListener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        for (SHARE_MEDIA media : platforms) {
            SnsPlatform entry = new SnsPlatform();
            // Entries are labelled by enum name, such as WEIXIN, where Umeng's board shows each
            // platform's own name and icon.
            entry.mShowWord = media.name();
            entry.mKeyword = media.name();
            entry.mPlatform = media;
            board.add(entry);
        }
        return this;
    }

    /**
     * Both icon names are ignored here; Umeng's board draws them.
     */
    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        SnsPlatform entry = new SnsPlatform();
        entry.mShowWord = showWord;
        entry.mKeyword = keyword;
        board.add(entry);
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        this.boardListener = listener;
        return this;
    }

    public void open() {
        String[] labels = new String[board.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = board.get(i).mShowWord;
        }
        new AlertDialog.Builder(activity).setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SnsPlatform entry = board.get(which);
                if (boardListener != null) {
                    boardListener.onclick(entry, entry.mPlatform);
                } else {
                    setPlatform(entry.mPlatform).share();
                }
            }
        }).show();
    }

    /**
     * The platform goes only to the callbacks; the content always goes to Android's chooser, not
     * to that platform's app as with Umeng.
     */
    public void share() {
        if (callback != null) {
            callback.onStart(platform);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        StringBuilder body = new StringBuilder();
        append(body, text);
        if (web != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
            append(body, web.getDescription());
            append(body, web.toUrl());
        }
        Uri stream = null;
        if (image != null && image.asBitmap() != null) {
            try {
                String saved = MediaStore.Images.Media.insertImage(activity.getContentResolver(), image.asBitmap(), text, null);
                stream = saved != null ? Uri.parse(saved) : null;
            } catch (RuntimeException e) {
                stream = null;
            }
        }
        if (stream != null) {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, stream);
        } else if (image == null && body.length() > 0) {
            send.setType("text/plain");
        } else {
            if (callback != null) {
                callback.onError(platform, new IllegalStateException("nothing to share"));
            }
            return;
        }
        if (body.length() > 0) {
            send.putExtra(Intent.EXTRA_TEXT, body.toString());
        }
        try {
            activity.startActivity(Intent.createChooser(send, null));
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onError(platform, e);
            }
            return;
        }
        if (callback != null) {
            // Reported as soon as the chooser opens rather than when the share ends, as Umeng
            // does; onCancel is never called here.
            callback.onResult(platform);
        }
    }

    private static void append(StringBuilder body, String part) {
        if (part != null && part.length() > 0 && body.indexOf(part) < 0) {
            body.append(body.length() > 0 ? "\n" : "").append(part);
        }
    }
}
