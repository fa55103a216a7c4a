/*
 * Shows a full-screen splash image fetched by GetLogoinfoData and then opens HomeActivity. If the
 * result has no picture path, it opens the home screen at once. After an error, or once the stream
 * completes, it waits 2000 ms and then opens it. Each path finishes this activity.
 */
package com.mibebex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mibebex.R;
import com.mibebex.data.entity.AdvertisementEntity;
import com.mibebex.usecase.GetLogoinfoData;
import com.mibebex.util.GlideUtils;
import com.mibebex.util.LogUtil;

import io.reactivex.observers.DisposableObserver;

public class AdvertisementActivity extends AppCompatActivity {

    private ImageView iv_adver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置隐藏状态栏，全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_adver);

        iv_adver = (ImageView) findViewById(R.id.iv_adver);

        // The use case receives null as its parameters.
        new GetLogoinfoData().execute( new DisposableObserver<AdvertisementEntity>() {
            @Override
            public void onNext(AdvertisementEntity value) {

                   // An empty or null path means there is no image to show, so the two-second wait
                   // is skipped.
                   if (!TextUtils.isEmpty(value.getPicpath())){

                       GlideUtils.displayImage(AdvertisementActivity.this,value.getPicpath(),iv_adver);
                   }else {
                       startActivity(new Intent(AdvertisementActivity.this,HomeActivity.class));
                       finish();
                   }
            }

            @Override
            public void onError(Throwable e) {
                // The delay applies on error as well, so the user waits two seconds even though no
                // image is shown.
                LogUtil.e("value====>"+e.getMessage());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //进入主界面
                        startActivity(new Intent(AdvertisementActivity.this,HomeActivity.class));
                        finish();
                    }
                },2000);
            }

            @Override
            public void onComplete() {
                LogUtil.e("value====>");
                // onNext may already have finished the activity when the path was empty. This
                // check stops a second HomeActivity launch.
                if (isFinishing()) return;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //进入主界面
                        startActivity(new Intent(AdvertisementActivity.this,HomeActivity.class));
                        finish();
                    }
                },2000);
            }
        },null);
    }
}
