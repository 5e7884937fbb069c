/*
 * Feeds an ExpandableListView with agreement records grouped by type: each group's
 * agreementTypeName becomes a header row, and the entries of its contentDtoAgreementList become
 * child rows showing name, release date and version. Group and child counts are read straight from
 * the list given to the constructor, which the adapter keeps by reference. Header and child rows
 * are reused through tag-held view holders and rebound on every call. Tapping a child builds a
 * page address from NetInterface.ALL_URL, the current user key and that child's id and
 * agreementNo, then opens it in ChildWebViewActivity.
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
import com.cytatec.youfu.amyframe.entity.HisAgreementListObj;
import com.cytatec.youfu.amyframe.util.NetInterface;

import java.util.List;

public class HistoryAgreementListAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Group list exactly as passed in; a null list makes the adapter report zero groups.
     */
    private List<HisAgreementListObj.BizResponseBean.AgreementListBean> group;

    public HistoryAgreementListAdapter(Context context, List<HisAgreementListObj.BizResponseBean.AgreementListBean> group) {
        this.context = context;
        this.group = group;
    }

    @Override
    public int getGroupCount() {
        return group != null ? group.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null list or a null group gives zero children, but a non-null group must carry a
        // non-null contentDtoAgreementList, because its size is read directly.
        if (group != null && group.get(groupPosition) != null) {
            return group.get(groupPosition).contentDtoAgreementList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // This also tolerates a null inner list and returns null for it, rather than reading it.
        if (group != null) {
            HisAgreementListObj.BizResponseBean.AgreementListBean agreementListBean = group.get(groupPosition);
            if (agreementListBean != null && agreementListBean.contentDtoAgreementList != null) {
                return agreementListBean.contentDtoAgreementList.get(childPosition);
            }
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false: an id stays with the
        // slot, not with the record, when the list changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups (the first child of every group has id 0), so they only
        // identify a row together with the group position.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderTitle holder;
        // The list may hand back an earlier header row for reuse; a new row is inflated and its
        // views cached in a tag holder only when none is offered.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_title_view, null);
            holder = new ViewHolderTitle();
            holder.tvTitle = convertView.findViewById(R.id.tv_title_name);
            holder.ivImage = convertView.findViewById(R.id.iv_title_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderTitle) convertView.getTag();
        }
        // The text is set on every call because a reused row still shows whichever group it
        // displayed last.
        holder.tvTitle.setText(group.get(groupPosition).agreementTypeName);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolderContent holder;
        // Child rows follow the same reuse pattern: inflate and cache the views once, otherwise
        // take the holder from the tag.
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
        // All three texts come from the child at childPosition in this group's inner list.
        holder.agreement_his_name.setText(group.get(groupPosition).contentDtoAgreementList.get(childPosition).agreementName);
        holder.agreement_his_time.setText(group.get(groupPosition).contentDtoAgreementList.get(childPosition).releaseDate);
        holder.agreement_his_version.setText(group.get(groupPosition).contentDtoAgreementList.get(childPosition).agreementVersion);
        // A new listener replaces the one left on a recycled row, so a tap always refers to the
        // group and child bound here.
        holder.agreement_his_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, user key K, id 7 and agreementNo A1 give
                // ALL_URL/agreementContent/K/7/2/A1.htm. The positions are read from the list at
                // tap time, not at bind time.
                String joinUrl = NetInterface.ALL_URL + "/agreementContent/" + App.getUserKey() + "/" + group.get(groupPosition).contentDtoAgreementList.get(childPosition).id + "/2/" + group.get(groupPosition).contentDtoAgreementList.get(childPosition).agreementNo + ".htm";
                Intent inet = new Intent(context, ChildWebViewActivity.class);
                // The receiving screen gets a fixed where code, the built address under JoinUrl
                // and a fixed title under Title; these string keys must match on both sides.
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
        // Children report themselves unselectable, so taps are handled only by the listener on
        // each row's agreement_his_item layout.
        return false;
    }

    /**
     * Caches the header row's views on its tag so rebinding skips the findViewById lookups.
     */
    public static class ViewHolderTitle {
        TextView tvTitle;
        ImageView ivImage;
    }

    /**
     * Caches the child row's three text views and the clickable container that receives the tap
     * listener.
     */
    public static class ViewHolderContent {
        TextView agreement_his_name, agreement_his_time, agreement_his_version;
        LinearLayout agreement_his_item;
    }
}
