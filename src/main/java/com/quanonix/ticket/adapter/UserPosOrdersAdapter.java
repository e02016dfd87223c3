/*
 * Feeds a list view with order rows taken from the goods-holder list of the first UserStatusOrders
 * in the backing list; later elements are never read. Count, item lookup and row binding all index
 * that same inner list by position. setDatas swaps the whole backing list and asks the view to
 * redraw. Rows reuse recycled views through a ChildView holder kept in each view's tag.
 */
package com.quanonix.ticket.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanonix.ticket.common.CommonRefreshInterface;
import com.quanonix.ticket.model.Goodsholder;
import com.quanonix.ticket.model.UserStatusOrders;
import com.quanonix.ticket.ume.R;

import java.util.ArrayList;

public class UserPosOrdersAdapter extends BaseAdapter {
    /**
     * Must hold at least one element whenever the list asks for a count or a row, because every
     * access goes through get(0).
     */
    private ArrayList<UserStatusOrders> listData;
    private LayoutInflater inflater;
    private Activity context;
    private CommonRefreshInterface refresh;

    public UserPosOrdersAdapter(Activity context, ArrayList<UserStatusOrders> items) {
        this.context = context;
        this.listData = items;
        inflater = LayoutInflater.from(this.context);
    }

    public void setDatas(ArrayList<UserStatusOrders> datas){
        this.listData = datas;
        this.notifyDataSetChanged();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    public void setRefresh(CommonRefreshInterface refresh) {
        this.refresh = refresh;
    }

    @Override
    public int getCount() {
        // A null inner list gives zero rows, so getItem and getView are then not asked for any
        // position.
        return listData.get(0).getListGoodsholder() == null ? 0 : listData.get(0).getListGoodsholder().size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(0).getListGoodsholder() == null ? null : listData.get(0).getListGoodsholder().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, which matches hasStableIds returning false.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ChildView cView = null;
        if (convertView == null) {
            cView = new ChildView();
            //获取组件对应的布局
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            // Inflating with a null parent drops the layout's own root params, which is why full
            // width and content height are set on the next line.
            convertView = context.getLayoutInflater().inflate(R.layout.user_posorder_item_ex, null);
            convertView.setLayoutParams(lp);

            //初始化组件
            cView.name = (TextView) convertView.findViewById(R.id.posOrder_childItem);
            cView.dateTime = (TextView) convertView.findViewById(R.id.pos_dateTime);
            cView.money = (TextView) convertView.findViewById(R.id.pos_money);

            convertView.setTag(cView);
        } else {
            // A recycled row already carries its holder, so the three text views are not looked up
            // again.
            cView = (ChildView) convertView.getTag();
        }

        //绑定数据
        cView.name.setText("订单号："+listData.get(0).getListGoodsholder().get(position).getId());
        // The total is shown after a yuan sign, e.g. a total of 35.5 becomes ￥35.5.
        cView.money.setText("￥"+listData.get(0).getListGoodsholder().get(position).getTotal());
        cView.dateTime.setText(listData.get(0).getListGoodsholder().get(position).getDatetime());
        return convertView;
    }

    class ChildView {
        TextView name;
        TextView dateTime;
        TextView money;

    }

}
