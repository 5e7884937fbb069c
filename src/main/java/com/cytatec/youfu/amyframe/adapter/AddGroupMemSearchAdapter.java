/*
 * Shows search results as a list of selectable people for adding to a group, with avatar, role
 * label, name, phone and address in each row. The adapter keeps its own list of picked entries,
 * which starts empty. Tapping a row flips the entry's selected flag, adds the entry to that list
 * or removes it, and redraws the row's tag. It then hands the same list to the listener given at
 * construction, and callers can also read that list at any time through getCheckedList.
 */
package com.cytatec.youfu.amyframe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.entity.AddGroupMemSearchObj;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AddGroupMemSearchAdapter extends RecyclerView.Adapter<AddGroupMemSearchAdapter.MyViewHolder> {
    /**
     * Rows to show, used as given; a null list yields zero rows.
     */
    List<AddGroupMemSearchObj.Data> userList;
    Context context;
    /**
     * Entries picked by tapping during this adapter's lifetime; it holds the same objects as
     * userList, and the listener and getCheckedList both receive this instance rather than a copy.
     */
    List<AddGroupMemSearchObj.Data> checkedList;
    private static final int ckecked = 101;
    private static final int unckecked = 102;
    /**
     * Called after every tap with the current picked list.
     */
    CheckedChageListener checkedChageListener;

    public interface CheckedChageListener {
        void checkedChage(List<AddGroupMemSearchObj.Data> checkedList);
    }


    /**
     * Returns the live picked list, so later taps keep changing what the caller holds.
     */
    public List<AddGroupMemSearchObj.Data> getCheckedList() {
        return checkedList;
    }

    public AddGroupMemSearchAdapter(List<AddGroupMemSearchObj.Data> userList, Context context, CheckedChageListener checkedChageListener) {
        this.userList = userList;
        this.context = context;
        this.checkedChageListener = checkedChageListener;
        // Starts empty even if some entries already arrive with their selected flag set.
        checkedList = new ArrayList<>();
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_addmems_search,
                parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final AddGroupMemSearchObj.Data user = userList.get(position);
        // Holders are recycled, so a row with no avatar URL cancels any pending Picasso load into
        // this view and sets the default image; otherwise an earlier row's picture could still
        // land here.
        if (user != null && !TextUtils.isEmpty(user.getAvatar()))
            Picasso.with(context).load(user.getAvatar()).placeholder(R.drawable.default_useravatar).into(holder.adapter_addmem_head);
        else {
            Picasso.with(context).cancelRequest(holder.adapter_addmem_head);
            holder.adapter_addmem_head.setImageResource(R.drawable.default_useravatar);
        }

        // Maps user type codes 1 to 6 to a role label; any other code leaves the label blank.
        String type = "";
        switch (user.getUserType()) {
            case 1:
                type = "客服";
                break;
            case 2:
                type = "工程师";
                break;
            case 3:
                type = "技术";
                break;
            case 4:
                type = "客户";
                break;
            case 5:
                type = "管理员";
                break;
            case 6:
                type = "销售";
                break;
        }


        holder.adapter_addmem_type.setText(type);
        // Joining with an empty string turns each value into text, so a null field shows as the
        // word null.
        holder.adapter_addmem_name.setText(user.getUserName() + "");
        holder.adapter_addmem_mobile.setText(user.getMobile() + "");
        holder.adapter_addmem_address.setText(user.getAddress() + "");
        // Both states are set explicitly because a recycled holder still shows the tag of the last
        // row it displayed.
        if (user.isSelected())
            holder.adapter_addmem_choiceTag.setBackground(context.getResources().getDrawable(R.drawable.addmem_tag_checked));
        else
            holder.adapter_addmem_choiceTag.setBackground(context.getResources().getDrawable(R.drawable.addmem_tag_unchecked));

        // A new listener is set on each bind so that it acts on the entry and holder of the
        // current position.
        holder.adapter_addmem_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tap toggles the entry: an unselected entry tapped once becomes selected and
                // joins checkedList, and a second tap clears the flag and removes it again.
                if (!user.isSelected()) {
                    user.setSelected(true);
                    checkedList.add(user);
                    holder.adapter_addmem_choiceTag.setBackground(context.getResources().getDrawable(R.drawable.addmem_tag_checked));
                } else {
                    user.setSelected(false);
                    checkedList.remove(user);
                    holder.adapter_addmem_choiceTag.setBackground(context.getResources().getDrawable(R.drawable.addmem_tag_unchecked));
                }
                // Runs after every tap, with the list already updated.
                checkedChageListener.checkedChage(checkedList);

            }
        });

    }


    @Override
    public int getItemCount() {
        return userList == null ? 0 : userList.size();
    }

    /**
     * Finds the row's views once at creation so that binding only sets their content.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout adapter_addmem_layout;
        ImageView adapter_addmem_choiceTag;
        ImageView adapter_addmem_head;
        TextView adapter_addmem_type;
        TextView adapter_addmem_name;
        TextView adapter_addmem_mobile;
        TextView adapter_addmem_address;

        public MyViewHolder(View view) {
            super(view);
            adapter_addmem_layout = view.findViewById(R.id.adapter_addmem_layout);
            adapter_addmem_choiceTag = view.findViewById(R.id.adapter_addmem_choiceTag);
            adapter_addmem_head = view.findViewById(R.id.adapter_addmem_head);
            adapter_addmem_type = view.findViewById(R.id.adapter_addmem_type);
            adapter_addmem_name = view.findViewById(R.id.adapter_addmem_name);
            adapter_addmem_mobile = view.findViewById(R.id.adapter_addmem_mobile);
            adapter_addmem_address = view.findViewById(R.id.adapter_addmem_address);
        }
    }

}
