package com.mibebex.ui.view.listview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.mibebex.R;
import com.mibebex.data.entity.ActivityEntity;
import com.mibebex.data.entity.UserEntity;
import com.mibebex.holder.ActivityItemHolder;
import com.mibebex.holder.BaseHolder;
import com.mibebex.manager.LogReportManager;
import com.mibebex.manager.UserManager;
import com.mibebex.ui.activity.WebViewActivity;
import com.mibebex.util.UIUtils;

import java.util.List;

public class ActivityListView extends BaseListView<ActivityEntity> {

    /**
     * 1、真有钱
     * 2、真好玩
     */
    private int type ;

    public void setType(int type) {
        this.type = type;
    }

    public ActivityListView(Context context) {
        super(context);
    }

    public ActivityListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private String url;

    @Override
    protected void onItemClick(View view, int position, List<ActivityEntity> data) {

        if (type == WebViewActivity.TYPE_ACTIVITY_ZYQ){
            url = data.get(position).getUrl();
        }else {
            UserEntity userEntity = UserManager.getInstance().getUserEntity(true);
            // For any type other than TYPE_ACTIVITY_ZYQ, the last five characters of the URL are
            // replaced by ",00000590521.html" and the user's mobile is appended as parameter a. For
            // example, a 30-character URL keeps its first 25 characters. The URL needs at least
            // five characters, and getUserEntity(true) must return an entity.
            url = data.get(position).getUrl().substring(0,data.get(position).getUrl().length() - 5) + ",00000590521.html"+"?a="+userEntity.getMobile();
        }
        if (!TextUtils.isEmpty(url)){
            Intent intent=new Intent();
            // Opens the URL with any app that handles ACTION_VIEW. The click is reported only when
            // a URL was opened.
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            getContext().startActivity(intent);
            LogReportManager.getInstance().reportLog("click_activity_item", type == WebViewActivity.TYPE_ACTIVITY_ZYQ ? "惊喜-真有钱" : "惊喜-真好玩", data.get(position).getName());
        }else {
            UIUtils.showToast("访问地址不正确");
        }


    }

    @Override
    protected BaseHolder<ActivityEntity> getItemViewHolder() {
        return new ActivityItemHolder(inflate(getContext(), R.layout.holder_activity_view, null));
    }

}
