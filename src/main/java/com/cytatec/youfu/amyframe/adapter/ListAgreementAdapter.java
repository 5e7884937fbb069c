/*
 * Backs an ExpandableListView of agreements grouped by agreement type: each outer AgreementListObj
 * entry supplies a header title, and its contentDtoAgreementList supplies child rows with name,
 * release date and version. Counts and row contents are read directly from the list reference
 * handed to the constructor. Rows are reused through view holders stored in each view's tag. A tap
 * on a child row opens ChildWebViewActivity on an address built from NetInterface.ALL_URL, the
 * user key and that child's id and agreementNo.
 */
package com.cytatec.youfu.amyframe.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.ChildWebViewActivity;
import com.cytatec.youfu.amyframe.entity.AgreementListObj;
import com.cytatec.youfu.amyframe.util.NetInterface;

import java.util.List;

public class ListAgreementAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Outer list as given; when it is null, getGroupCount returns 0 and no rows are drawn.
     */
    private List<AgreementListObj.BizResponseBean.AgreementListBean> agreementList;

    public ListAgreementAdapter(Context context, List<AgreementListObj.BizResponseBean.AgreementListBean> agreementList) {
        this.context = context;
        this.agreementList = agreementList;
    }

    @Override
    public int getGroupCount() {
        return agreementList != null ? agreementList.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null list or null group counts as zero children, while a non-null group is expected to
        // have a non-null contentDtoAgreementList, since size() is called on it directly.
        if (agreementList != null && agreementList.get(groupPosition) != null) {
            return agreementList.get(groupPosition).contentDtoAgreementList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return agreementList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The inner list gets its own null check here, so a missing child list yields null instead
        // of an exception.
        if (agreementList != null) {
            AgreementListObj.BizResponseBean.AgreementListBean agreementListBean = agreementList.get(groupPosition);
            if (agreementListBean != null && agreementListBean.contentDtoAgreementList != null) {
                return agreementListBean.contentDtoAgreementList.get(childPosition);
            }
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions double as ids; with hasStableIds returning false, the list does not rely on
        // them to track records across changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The same child id appears in every group, so only the pair of group and child position
        // identifies a row.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderTitle holder;
        // A header view is inflated and its holder attached only when no recycled view is passed
        // in; otherwise the cached holder is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_title_view, null);
            holder = new ViewHolderTitle();
            holder.tvTitle = convertView.findViewById(R.id.tv_title_name);
            holder.ivImage = convertView.findViewById(R.id.iv_title_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderTitle) convertView.getTag();
        }
        // The title must be set on every bind, since a recycled header still carries the text of
        // the group it showed before.
        holder.tvTitle.setText(agreementList.get(groupPosition).agreementTypeName);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolderContent holder;
        // Child rows are created or reused the same way, with four views cached per row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_agreement_his, null);
            holder = new ViewHolderContent();
            holder.agreement_his_name = convertView.findViewById(R.id.agreement_his_name);
            holder.agreement_his_time = convertView.findViewById(R.id.agreement_his_time);
            holder.agreement_his_version = convertView.findViewById(R.id.agreement_his_version);
            holder.agreement_his_item = convertView.findViewById(R.id.agreement_his_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderContent) convertView.getTag();
        }
        // Name, release date and version are read from the child at childPosition of the group at
        // groupPosition.
        holder.agreement_his_name.setText(agreementList.get(groupPosition).contentDtoAgreementList.get(childPosition).agreementName);
        holder.agreement_his_time.setText(agreementList.get(groupPosition).contentDtoAgreementList.get(childPosition).releaseDate);
        holder.agreement_his_version.setText(agreementList.get(groupPosition).contentDtoAgreementList.get(childPosition).agreementVersion);
        // Setting the listener on each bind overwrites the one a recycled row had, keeping the tap
        // tied to the current child.
        holder.agreement_his_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path joins /agreementContent/, the user key, the child id, a fixed /2/
                // segment and agreementNo plus .htm, e.g. key K, id 7, number A1 give
                // ALL_URL/agreementContent/K/7/2/A1.htm; the list is read when the tap happens.
                String joinUrl = NetInterface.ALL_URL + "/agreementContent/" + App.getUserKey() + "/" + agreementList.get(groupPosition).contentDtoAgreementList.get(childPosition).id + "/2/" + agreementList.get(groupPosition).contentDtoAgreementList.get
                        (childPosition).agreementNo + ".htm";

                Intent inet = new Intent(context, ChildWebViewActivity.class);
                // The where code, JoinUrl and Title extras are passed under string keys that the
                // web screen must use unchanged.
                inet.putExtra("where", 2018);
                inet.putExtra("JoinUrl", "" + joinUrl);
                inet.putExtra("Title", "示例平台规则和服务协议");
                context.startActivity(inet);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Because children are not selectable, the row's own click listener is the only thing that
        // reacts to a tap.
        return false;
    }

    /**
     * Holds the header's text and image views so they are found once per inflated row.
     */
    public static class ViewHolderTitle {
        TextView tvTitle;
        ImageView ivImage;
    }

    /**
     * Holds the child row's text views and the container that takes the tap listener.
     */
    public static class ViewHolderContent {
        TextView agreement_his_name, agreement_his_time, agreement_his_version;
        LinearLayout agreement_his_item;
    }
}
