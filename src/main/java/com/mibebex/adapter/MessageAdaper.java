/*
 * Binds a list of MsgEntity items to ListView rows, each showing a title, a content body and a
 * formatted date. getView inflates a new row only when no recycled view is passed in; otherwise it
 * reads the row's TextViews back from the ViewHodler stored as the view's tag. When an item has a
 * non-empty address, the content is rendered as HTML with an anchor appended, and the content view
 * is set to follow link taps.
 */
package com.mibebex.adapter;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.entity.MsgEntity;
import com.mibebex.util.DateUtil;

import java.util.Date;
import java.util.List;

public class MessageAdaper extends BaseAdapter {

    public List<MsgEntity> list;
    public Context context;

    public MessageAdaper(List<MsgEntity> list, Context context) {
        this.list = list;
        this.context = context;
    }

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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler hodler;
        // The holder is saved as the view's tag, so findViewById runs once per inflated row rather
        // than on every bind.
        if (convertView == null) {
            hodler = new ViewHodler();
            convertView = LayoutInflater.from(context).inflate(R.layout.hodler_msg_item, null);
            hodler.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            hodler.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            hodler.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }

        SpannableString s = new SpannableString("地址");

        final String url;
        url = list.get(position).getAddress();

        // A null or empty address takes the plain-text branch. Otherwise the address becomes both
        // the anchor's visible text and, with a path appended, its target.
        if (!TextUtils.isEmpty(url)) {
            //使文本可点击
            hodler.tv_content.setMovementMethod(LinkMovementMethod.getInstance());

            // Html.fromHtml parses the whole string, so any markup inside the item's content is
            // interpreted along with the appended anchor.
            Spanned text = Html.fromHtml(list.get(position).getContent() +"<a href=\""+url+"/sample/" + "\">"+url+"</a>");

            hodler.tv_content.setText(text);

        } else {
            hodler.tv_content.setText(list.get(position).getContent());
        }

        hodler.tv_title.setText(list.get(position).getTitle());
        // getTime must be a decimal string of epoch milliseconds, such as "1700000000000".
        // Long.parseLong throws NumberFormatException on null, empty or non-numeric text.
        hodler.tv_time.setText(DateUtil.formatDateYMD(new Date(Long.parseLong(list.get(position).getTime()))));

        return convertView;
    }

    /**
     * Caches the three TextViews of one inflated row; as an inner class, its private fields are
     * still reachable from getView.
     */
    public class ViewHodler {
        private TextView tv_content;
        private TextView tv_title;
        private TextView tv_time;
    }
}
