/*
 * Turns the PayItemInfo list into ListView rows for PayDialog. An item with id 3 gets the
 * zk_pay_item1 layout and every other item gets zk_pay_item. The view type methods keep recycled
 * rows matched to the right layout. Each row shows the item's icon as its background and, except
 * for id 3, the item's name in its own font. Row ids are the PayItemInfo ids, which PayDialog
 * passes to doPay.
 */
package com.pririzo.paylib.view;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririzo.core.util.FontUtil;
import com.pririzo.core.util.ResUtils;
import com.pririzo.paylib.PayItemInfo;

import java.util.List;

public class PayItemAdapter extends BaseAdapter {

    private Activity ctx;
    private List<PayItemInfo> mData;

    public PayItemAdapter(List<PayItemInfo> infos, Activity ctx) {
        mData = infos;
        this.ctx = ctx;
    }


    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Always returns null; rows are identified through getItemId instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return mData.get(position).getId();
    }

    @Override
    public int getViewTypeCount() {
        // Two types, so the ListView only reuses a row for an item that needs the same layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getId() != 3 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View layout;
        PayItemInfo info = mData.get(position);
        // For a new row, inflate the layout that matches the item's id and keep the icon and name
        // views in a ViewHolder set as the row's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            if (info.getId() != 3) {
                int layoutId = ResUtils.getResourseId(ctx, "layout", "zk_pay_item");
                layout = LayoutInflater.from(ctx).inflate(layoutId, parent, false);
            } else {
                int layoutId = ResUtils.getResourseId(ctx, "layout", "zk_pay_item1");
                layout = LayoutInflater.from(ctx).inflate(layoutId, parent, false);
            }
            holder.img = (ImageView) findView(layout, "pay_item_icon");
            holder.name = (TextView) findView(layout, "pay_item_name");
            layout.setTag(holder);
        } else {
            // A recycled row already has the right layout, because getItemViewType uses the same
            // id test.
            layout = convertView;
            holder = (ViewHolder) layout.getTag();
        }
        holder.img.setBackgroundResource(info.getIconID());
        // Rows with id 3 skip the font and the text, so their name view keeps whatever the
        // zk_pay_item1 layout provides.
        if (info.getId() != 3) {
            Typeface typefaceNow = FontUtil.getTypeface(info.getFontName(), ctx);
            holder.name.setTypeface(typefaceNow);
            holder.name.setText(info.getName());
        }
        return layout;
    }

    private View findView(View view, String name) {
        return view.findViewById(ResUtils.getResourseId(ctx, "id", name));
    }

    static class ViewHolder {
        ImageView img;
        TextView name;
    }
}
