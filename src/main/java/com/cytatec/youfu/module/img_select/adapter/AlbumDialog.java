/*
 * Lists picture folders in a dialog built in code: a ListView whose inner adapter reads the
 * dialog's list field, with the window pinned to the bottom and two thirds of the screen tall.
 * Call setList before showing it, since the adapter is never notified of a new list. A tapped row
 * closes the dialog first and then calls the AlbumDialogItemClick set with
 * setAlbumDialogItemClick, if any.
 */
package com.cytatec.youfu.module.img_select.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cytatec.youfu.R;
import com.cytatec.youfu.module.entry.ImageFloder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Folder chooser of the picture picker, at the bottom of the screen: each row shows a folder's
 * first picture, name and picture count. A tap reports the folder and its position and closes.
 */
public class AlbumDialog extends Dialog {

    public interface AlbumDialogItemClick {
        void onAlbumItemClick(ImageFloder imageFloder, int position);
    }

    /**
     * Starts empty so the adapter can count rows before setList is called.
     */
    private List<ImageFloder> list = new ArrayList<ImageFloder>();
    private AlbumDialogItemClick albumDialogItemClick;
    /**
     * 64 dp in pixels; thumbnails, row padding and text indent all derive from it, e.g. density 2
     * gives 128 px thumbnails with 32 and 16 px padding.
     */
    private final int thumb;

    public AlbumDialog(Context context) {
        super(context);
        // Must come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        thumb = (int) (64 * context.getResources().getDisplayMetrics().density);
        ListView listView = new ListView(context);
        listView.setBackgroundColor(0xffffffff);
        listView.setAdapter(new FolderAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissed before the callback, so the callback runs with the dialog already
                // closing.
                dismiss();
                if (albumDialogItemClick != null) {
                    albumDialogItemClick.onAlbumItemClick(list.get(position), position);
                }
            }
        });
        setContentView(listView);
        Window window = getWindow();
        // getWindow is declared nullable, so gravity and size are applied only when it returns a
        // window.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Two thirds of the screen height in pixels, e.g. 1920 gives 1280.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDisplayMetrics().heightPixels * 2 / 3);
        }
    }

    public void setList(List<ImageFloder> list) {
        this.list = list == null ? new ArrayList<ImageFloder>() : list;
    }

    public void setAlbumDialogItemClick(AlbumDialogItemClick albumDialogItemClick) {
        this.albumDialogItemClick = albumDialogItemClick;
    }

    private class FolderAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A reused row already has the image at child 0 and the text at child 1, which the
            // lines below rely on.
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(getContext());
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(thumb / 4, thumb / 8, thumb / 4, thumb / 8);
                ImageView image = new ImageView(getContext());
                row.addView(image, new LinearLayout.LayoutParams(thumb, thumb));
                TextView text = new TextView(getContext());
                text.setPadding(thumb / 4, 0, 0, 0);
                text.setTextSize(15);
                row.addView(text);
            }
            ImageFloder folder = list.get(position);
            ImageView image = (ImageView) row.getChildAt(0);
            String first = folder.getFirstImagePath();
            // With no first picture the placeholder is set directly instead of asking Picasso.
            if (first != null && !first.equals("")) {
                Picasso.with(getContext()).load("file://" + first).placeholder(R.drawable.pictures_no).resize(thumb, thumb).centerCrop().into(image);
            } else {
                image.setImageResource(R.drawable.pictures_no);
            }
            ((TextView) row.getChildAt(1)).setText(folder.getName() + "（" + folder.getCount() + "张）");
            return row;
        }
    }
}
