/*
 * Adapts a list of group maps (keys "img" and "txt") and two parallel 2-D string arrays into an
 * ExpandableListView. Each group row shows an icon and a title with an up or down arrow, and each
 * child row shows a label and its detail text. getGroupView also records every group's expanded
 * state in ExpandableListViewActivity.whever_expand, so that array holds the last drawn state per
 * group index. Rows are inflated fresh on every call and convertView is not reused.
 */
package com.example.chunlele.mylayout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<Map<String, Object>> list;
    /**
     * Row g sets the child count for group g; child_text_detail_array needs at least the same
     * shape, because getChildView indexes both arrays with [g][c].
     */
    private String[][] child_text_array;
    private String[][] child_text_detail_array;


    public ExpandableListAdapter(Context context, List<Map<String, Object>> list, String[][] child_text_array, String[][] child_text_detail_array) {
        this.context = context;
        this.list = list;
        this.child_text_array = child_text_array;
        this.child_text_detail_array = child_text_detail_array;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Example: a row of 3 strings gives that group 3 children.
        return child_text_array[groupPosition].length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition).get("txt");
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return child_text_array[groupPosition][childPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as ids, which hasStableIds reports as stable.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        //  加载组布局
        LinearLayout ll_group = (LinearLayout) LinearLayout.inflate(context,
                R.layout.activity_item_group_layout, null);

        //  查找界面
        ImageView group_icon = (ImageView) ll_group.findViewById(R.id.img_icon);
        TextView group_title = (TextView) ll_group.findViewById(R.id.group_title);

        //  判断组列表折叠
        if (isExpanded) {
            //如果扩展的话就箭头向上
            group_title.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.mipmap.group_up, 0);
            // 1 means expanded and 0 means collapsed; the value changes only when the group view
            // is redrawn.
            ExpandableListViewActivity.whever_expand[groupPosition] = 1;
        } else {

            group_title.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.mipmap.group_down, 0);
            ExpandableListViewActivity.whever_expand[groupPosition] = 0;
        }

        //  设置UI进行显示数据
        group_icon.setImageResource(Integer.parseInt(list.get(groupPosition).
                get("img").toString()));
        group_title.setText(list.get(groupPosition).get("txt").toString());

        return ll_group;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        //  加载子项布局
        RelativeLayout rl_child = (RelativeLayout) RelativeLayout.inflate(context, R.layout.activity_item_child_layout, null);

        //  查找界面
        TextView child_text = (TextView) rl_child.findViewById(R.id.child_text);
        TextView child_text_detail = (TextView) rl_child.findViewById(R.id.child_text_detail);
        //  分别设置内容
        child_text.setText(child_text_array[groupPosition][childPosition]);
        // The detail comes from the same [group][child] cell as the label above.
        child_text_detail.setText(child_text_detail_array[groupPosition][childPosition]);

        return rl_child;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row accepts clicks.
        return true;
    }
}
