/*
 * Lists group members in the item_lv_letter layout and shows a letter header above the first
 * member of each sort-letter group. getView asks getSectionForPosition for the row's section,
 * which is the character code of its first sort letter. It then asks getPositionForSection for the
 * first row in that section, and shows the header only when the two positions match. The scan
 * finds the earliest match anywhere in the list, so headers fall at group starts only when members
 * are already ordered by sort letter.
 */
package com.dralelia.android.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.model.entity.GroupMemberBean;

import java.util.List;

public class GroupMemberAdapter extends BaseAdapter implements SectionIndexer{

    private List<GroupMemberBean> members = null;
    private Context context;
    private LayoutInflater inflater;

    /**
     * 构造方法
     */
    public GroupMemberAdapter(Context context, List<GroupMemberBean> list) {
        this.context = context;
        this.members = list;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        // A null list yields zero rows, which also ends the scan in getPositionForSection at once.
        return members == null ? 0 : members.size();
    }

    public Object getItem(int position) {
        return members.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GroupMemberViewHolder holder;
        final GroupMemberBean member = members.get(position);

        if (convertView == null) {
            holder = new GroupMemberViewHolder(this);
            convertView = inflater.inflate(R.layout.item_lv_letter,null);
            holder.nameView = (TextView) convertView.findViewById(R.id.lvl_tv_city_name);//名称
            holder.letterView = (TextView) convertView.findViewById(R.id.lvl_tv_letter);//首字母
            holder.bottomDivider = (TextView) convertView.findViewById(R.id.bottom_divider);
            convertView.setTag(holder);
        } else {
            // 从convertView标签中重新获取ViewHolder
            holder = (GroupMemberViewHolder)convertView.getTag();
        }

        // 根据position获取首字母作为目录catalog
        int catalog = getSectionForPosition(position);
        // Example: sort letters A, A, B give sections 65, 65, 66. Position 1 finds first match 0,
        // so its header is hidden, while position 2 finds 2 and shows B.
        if (position == getPositionForSection(catalog)) {
            holder.letterView.setVisibility(View.VISIBLE);
            holder.letterView.setText(member.getSortLetters());
        } else {
            holder.letterView.setVisibility(View.GONE);
        }

        if(position == getCount() - 1){
            holder.bottomDivider.setVisibility(View.VISIBLE);
        }

        holder.nameView.setText(members.get(position).getName());
        Log.e("选择起点适配器","起点城市："+members.get(position).getName());

        return convertView;
    }

    @Override
    public Object[] getSections() {
        // No section labels are supplied; sections are only the character codes passed between the
        // two lookup methods.
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Scans from the top, comparing the upper-cased first sort letter with the section code,
        // and returns the first hit or -1 when none matches. Each sortLetters must be non-null and
        // non-empty.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = members.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The char widens to its int code without being upper-cased.
        return members.get(position).getSortLetters().charAt(0);
    }
}
