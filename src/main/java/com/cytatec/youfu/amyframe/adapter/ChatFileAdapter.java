/*
 * Shows a list of shared chat files in a RecyclerView, one row per ChatFileObj.Data.Items entry.
 * onCreateViewHolder inflates adapter_chatfile and caches its views in MyViewHolder.
 * onBindViewHolder fills in name, size, uploader and date, picks an icon from the extension at the
 * end of the file path, and opens that path through FileUtil.openBrowser when the row is tapped.
 * The list reference and the Context are stored as given and read on every bind.
 */
package com.cytatec.youfu.amyframe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.entity.ChatFileObj;
import com.cytatec.youfu.amyframe.util.ChatUtil;
import com.cytatec.youfu.amyframe.util.FileUtil;

import java.util.List;

public class ChatFileAdapter  extends RecyclerView.Adapter<ChatFileAdapter.MyViewHolder> {

    /**
     * Read by reference on every bind, so the caller's changes to this list show up once the
     * adapter is notified of them; a null list is treated as empty by getItemCount.
     */
    List<ChatFileObj.Data.Items> items;
    Context context;
    public ChatFileAdapter(List<ChatFileObj.Data.Items> items,Context context){
        this.items=items;
        this.context=context;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chatfile,parent,false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // String concatenation with "" makes a null getter result appear as the text "null" rather
        // than throwing.
        final ChatFileObj.Data.Items obj=items.get(position);
        holder.chat_groupfile_fileName.setText(""+obj.getFileName());
        holder.chat_groupfile_fileSize.setText(""+obj.getFileSize());
        holder.chat_groupfile_userName.setText(""+obj.getUserName());
        holder.chat_groupfile_createDate.setText(""+obj.getCreateDate());
        // Takes the text after the last dot as the extension. For example "files/report.pdf"
        // splits into ["files/report", "pdf"], so "pdf" goes to ChatUtil.getFileTypeImg; a path
        // with no dot gives one element and falls back to filetype_other.
        String[] type=obj.getFilePath().split("\\.");
        if(type!=null&&type.length>1){
            holder.chat_groupfile_img.setBackground(context.getResources().getDrawable(ChatUtil.getFileTypeImg(type[type.length-1])));
        }else{
            holder.chat_groupfile_img.setBackground(context.getResources().getDrawable(R.drawable.filetype_other));
        }
        // Captured as a final local so the anonymous click listener can use it; each bind sets a
        // new listener, which replaces the one left on a recycled row.
        final String url=obj.getFilePath();
        holder.chat_groupfile_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileUtil.openBrowser(context,url);


            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so RecyclerView never calls onBindViewHolder on it.
        return items==null?0:items.size();
    }

    /**
     * Looks up each child view once per inflated row, so binding a recycled row only sets values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        LinearLayout chat_groupfile_item;
        ImageView chat_groupfile_img;
        TextView chat_groupfile_fileName;
        TextView chat_groupfile_fileSize;
        TextView chat_groupfile_userName;
        TextView chat_groupfile_createDate;
        public MyViewHolder(View itemView) {
            super(itemView);
            chat_groupfile_item=itemView.findViewById(R.id.chat_groupfile_item);
            chat_groupfile_img=itemView.findViewById(R.id.chat_groupfile_img);
            chat_groupfile_fileName=itemView.findViewById(R.id.chat_groupfile_fileName);
            chat_groupfile_fileSize=itemView.findViewById(R.id.chat_groupfile_fileSize);
            chat_groupfile_userName=itemView.findViewById(R.id.chat_groupfile_userName);
            chat_groupfile_createDate=itemView.findViewById(R.id.chat_groupfile_createDate);
        }
    }

}
