/*
 * Drives an auto-playing image banner from a list of BannerEntity items and routes taps on it.
 * initView starts the banner with an empty image list and adds the click listener. refreshView
 * collects each entry's picture path in order, updates the banner and restarts autoplay. A tap
 * reads the entry at the tapped position from the same list, so positions line up with the paths
 * passed to update.
 */
package com.mibebex.holder.recommend;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.mibebex.R;
import com.mibebex.data.entity.BannerEntity;
import com.mibebex.holder.BaseHolder;
import com.mibebex.manager.LogReportManager;
import com.mibebex.ui.activity.DetailActivity;
import com.mibebex.util.BannerImageLoader;
import com.mibebex.util.LogUtil;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class BannerHolder extends BaseHolder<List<BannerEntity>> {

    private Banner banner;

    public BannerHolder(View contentView) {
        super(contentView);
    }

    @Override
    protected void initView() {
        banner = getViewById(R.id.banner);
        banner.setBannerStyle(1);
        banner.setImageLoader(new BannerImageLoader(banner));
        banner.setImages(new ArrayList<String>());
        banner.start();
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                String url = data.get(position).getUrl();
                // A non-empty url containing "http" anywhere goes to an ACTION_VIEW intent. "1024"
                // or an empty url instead opens DetailActivity with the url as its lid. A null url
                // also takes the else branch, and checkUrl is never reached.
                if (!TextUtils.isEmpty(url) && checkUrl(url)) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    getContext().startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), DetailActivity.class);
                    intent.putExtra("lid", data.get(position).getUrl());
                    intent.putExtra("editer", data.get(position).getEditer());
                    getContext().startActivity(intent);
                    LogReportManager.getInstance().reportLog("click_recommend_banner", "铃声库-推荐页", data.get(position).getName());
                }
            }
        });
    }

    @Override
    protected void refreshView() {
        List<String> paths = new ArrayList<>();
        for (BannerEntity bannerEntity : data) {
            paths.add( bannerEntity.getPicpath());
        }
        LogUtil.e("==refreshView=="+paths);
        banner.update(paths);
        start();
    }

    /**
     * banner stays null until initView assigns it; this check makes start and stop do nothing
     * before then.
     */
    public void stop(){
        if(banner!=null){
            banner.stopAutoPlay();
        }
    }
    public void start(){
        if(banner!=null){
            banner.startAutoPlay();
        }
    }

    public Boolean checkUrl(String murl){
        if(murl.indexOf("http") != -1){
            return true;
        }else{
            return false;
        }
    }
}
