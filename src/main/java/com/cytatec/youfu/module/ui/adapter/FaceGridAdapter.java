/*
 * Backs a grid of emoji. Each cell turns its list key into an emoji URL and then into displayable
 * text through CommentEmojiUtil. Tapping a cell sends that URL to the ClickItemFace callback given
 * at construction. Cell views are recycled, with their TextView cached in a ViewHolder stored as
 * the view tag.
 */
package com.cytatec.youfu.module.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytatec.youfu.R;
import com.cytatec.youfu.module.CommentEmojiUtil;

import java.util.ArrayList;

public class FaceGridAdapter extends BaseAdapter {

    /**
     * The list is kept as passed, not copied, so getCount and getView read whatever it holds at
     * call time.
     */
    ArrayList<String> emojiKeyList;
    Context context;
    LayoutInflater layoutInflater;
    ClickItemFace clickItemFace;

    public FaceGridAdapter(ArrayList<String> emojiKeyList,Context context,
                           ClickItemFace clickItemFace) {
        this.emojiKeyList = emojiKeyList;
        this.context = context;
        this.clickItemFace = clickItemFace;
        layoutInflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return emojiKeyList.size();
    }

    @Override
    public Object getItem(int position) {
        return emojiKeyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.chatlist_item_emoji, null);
            holder = new ViewHolder();
            holder.textView=(TextView) convertView.findViewById(R.id.chatlist_item_emojiText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The key is captured for this position. A new listener is set on every bind, so a
        // recycled cell never reports the key of its earlier position.
        final String emojiKey=emojiKeyList.get(position);
        // A null key clears the text.
        if (emojiKey!=null){
            String emojiUrl= CommentEmojiUtil.getEmojiUrl(emojiKey);
            holder.textView.setText(CommentEmojiUtil.getEmojiString(emojiUrl,context));
        } else {
            // The text is cleared so a recycled cell does not keep a previous emoji.
            holder.textView.setText("");
        }
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a cell with a null key does not invoke the callback.
                if (emojiKey!=null) {
                    clickItemFace.onClickItemFace(CommentEmojiUtil.getEmojiUrl(emojiKey));
                }

            }
        });
        return convertView;
    }
    class ViewHolder {
        TextView textView;
    }
  public   interface  ClickItemFace{
      void onClickItemFace(String emojiUrl);
    }

}
