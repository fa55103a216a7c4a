/*
 * Shows one recommended ring taken from a DayRecommendDataEntity in the "data" parcelable extra:
 * its title, ring name, singer, background image and a bundled code image. It lets the user play
 * or stop the ring, set it, open the share and more dialogs, and view the code image full screen,
 * where a long press saves it. getIntentData reads the entity and makes the status bar
 * translucent, and loadData hides the title bar and shows the success page. createSuccessPage
 * binds the views and routes every click to onClick. Playback goes through the shared
 * PlayerManager, and a fresh listener is registered on each play tap so the button icon follows
 * the player.
 */
package com.mibebex.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.api.WebJsAPI;
import com.mibebex.data.cache.FileManager;
import com.mibebex.data.entity.DayRecommendDataEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.dialog.MoreDialog;
import com.mibebex.dialog.ShareDialog;
import com.mibebex.manager.LogReportManager;
import com.mibebex.manager.RingManager;
import com.mibebex.manager.UserManager;
import com.mibebex.player.OnPlayListener;
import com.mibebex.player.PlayerManager;
import com.mibebex.ui.widget.MarqueenTextView;
import com.mibebex.ui.widget.PageContainer;
import com.mibebex.util.Constant;
import com.mibebex.util.ImageLoader;
import com.mibebex.util.LogUtil;
import com.mibebex.util.UIUtils;
import com.umeng.socialize.UMShareAPI;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

public class DayRecommendOneActivity extends BaseLoadDataActivity implements View.OnClickListener {
    private ImageView btn_back;
    private ImageView btn_share;
    private TextView tv_desc;
    private MarqueenTextView tv_ring_name;
    private TextView tv_singer;
    private ImageView btn_play;
    private ImageView btn_set_ring;
    private ImageView btn_download, iv_bg, iv_code;
    /**
     * Set once in getIntentData and null if the "data" extra is missing. createSuccessPage and
     * onClick dereference it without a check, so the extra is required.
     */
    private DayRecommendDataEntity dataEntity;

    @Override
    protected void loadData() {
        rl_title_bar.setVisibility(View.GONE);
        showPageByState(PageContainer.PageState.SUCCESS);
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        Intent intent = getIntent();
        dataEntity = intent.getParcelableExtra("data");
    }

    @Override
    protected View createSuccessPage() {
        View view = View.inflate(this, R.layout.activity_day_recommend_one, null);
        btn_back = (ImageView) getViewById(view, R.id.btn_back);
        btn_share = (ImageView) getViewById(view, R.id.btn_share);
        tv_desc = (TextView) getViewById(view, R.id.tv_desc);
        tv_ring_name = (MarqueenTextView) getViewById(view, R.id.tv_ring_name);
        tv_singer = (TextView) getViewById(view, R.id.tv_singer);
        btn_play = (ImageView) getViewById(view, R.id.btn_play);
        btn_set_ring = (ImageView) getViewById(view, R.id.btn_set_ring);
        btn_download = (ImageView) getViewById(view, R.id.btn_download);
        iv_bg = (ImageView) getViewById(view, R.id.iv_bg);
        iv_code = (ImageView) getViewById(view, R.id.iv_code);
        btn_back.setOnClickListener(this);
        btn_share.setOnClickListener(this);
        btn_play.setOnClickListener(this);
        btn_set_ring.setOnClickListener(this);
        btn_download.setOnClickListener(this);
        iv_code.setOnClickListener(this);
        tv_desc.setText(dataEntity.getOnetitle());
        tv_ring_name.setText(dataEntity.getOneringname());
        tv_singer.setText(dataEntity.getOneringer());
        ImageLoader.getInstance().loadDayRecommendDetailImage(dataEntity.getOnehpicpath(), iv_bg);
        // The small code image uses the same bundled asset as the full-screen popup.
        setImageAsset(iv_code);
        return view;
    }


    /**
     * Opens and decodes the wx_koudai.jpg asset on every call, so each caller gets its own bitmap.
     * An IOException is only printed, and the view then keeps whatever image it had.
     */
    private void setImageAsset(ImageView imageView) {
        try {
            InputStream is = getAssets().open("wx_koudai.jpg");
            Bitmap bm = BitmapFactory.decodeStream(is);
            imageView.setImageBitmap(bm);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_share:
                // The share title embeds today's month and day. Calendar.MONTH is zero-based, so
                // on March 5 it returns 2 and the +1 gives 3 before the day 5 is appended.
                ShareDialog dialog = new ShareDialog(this, dataEntity.getOneshare(), "每日铃声推荐（" + ((Calendar.getInstance().get(Calendar.MONTH)) + 1) + "月" + Calendar.getInstance().get(Calendar.DATE) + "日）",
                        UIUtils.getString(R.string.share_desc_day_recommend, dataEntity.getOneringname(), dataEntity.getOneringer()), dataEntity.getOnesharepic(), "日推一首详情页", dataEntity.getOneringid(), "click_single_share",
                        LogReportManager.getContent("", dataEntity.getOneringid(), dataEntity.getOneringname(), dataEntity.getOneringer(), "", ""));
                dialog.show();
                break;
            case R.id.btn_download:
                // The more dialog gets the ring id, name, singer, share link and page name, with 0
                // and an empty string as its remaining arguments.
                MoreDialog moreDialog = new MoreDialog(this,
                        dataEntity.getOneringid(), dataEntity.getOneringname(),
                        "日推一首详情页", 0, dataEntity.getOneshare(), dataEntity.getOneringer(), "");
                moreDialog.show();
                break;
            case R.id.btn_play:
                // Only the id, name and source are filled in, and the id alone decides below
                // whether this ring is already playing.
                RingEntity ringEntity = new RingEntity();
                ringEntity.setRingid(dataEntity.getOneringid());
                ringEntity.setName(dataEntity.getOneringname());
                ringEntity.setSource(Constant.RingSourceType.CONTENT_LIST);
                // Registered on each play tap, before play or reset. onStart shows the stop icon,
                // and stop, reset and completion restore the play icon.
                PlayerManager.getInstance().setPlayListener(new OnPlayListener() {
                    @Override
                    public void onStart() {
                        LogUtil.e("DayRecommendOneActivity onStart==");
                        btn_play.setImageResource(R.drawable.btn_stop);
                    }

                    @Override
                    public void onPrepared(RingEntity ringEntity) {
                        LogUtil.e("DayRecommendOneActivity onPrepared==" + ringEntity.getName());

                    }

                    @Override
                    public void onStop() {
                        LogUtil.e("DayRecommendOneActivity onStop==");

                        btn_play.setImageResource(R.drawable.btn_play);
                    }

                    @Override
                    public void onReset() {
                        LogUtil.e("DayRecommendOneActivity onReset==");

                        btn_play.setImageResource(R.drawable.btn_play);
                    }

                    @Override
                    public void onComplete() {
                        LogUtil.e("DayRecommendOneActivity onComplete==");
                        btn_play.setImageResource(R.drawable.btn_play);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LogUtil.e("DayRecommendOneActivity onError == throwable=" + throwable);
                        btn_play.setImageResource(R.drawable.btn_stop);
                        UIUtils.showToast("铃音播放失败");
                    }
                });
                // 正在播放同一首时再次点击则停止
                if (PlayerManager.getInstance().isPlaying() && PlayerManager.getInstance().getRingEntity().getRingid().equals(ringEntity.getRingid())) {
                    PlayerManager.getInstance().reset();
                } else {
                    PlayerManager.getInstance().play(ringEntity, "");
                    LogReportManager.getInstance().reportLog("click_play_ring", "日推一首详情页", "");

                }
                break;
            case R.id.btn_set_ring:
                // Setting the ring returns silently unless both the user check and WebJsAPI
                // availability pass. Only then is the stored user's mobile number read.
                if (!UserManager.getInstance().isAvaliableUser(true)) {
                    return;
                } else if (!WebJsAPI.getInstance(null).isAvailable()) {
                    return;
                }
                String mobileNum = UserManager.getInstance().getUserEntity(true).getMobile();
                // Both the ring id and the onespringid value go to RingManager together with the
                // user's number and the page name.
                RingManager.getInstance().setRing(this, dataEntity.getOneringid(), dataEntity.getOnespringid(), mobileNum,
                        "日推一首详情页", dataEntity.getOneringname(), "");
                break;
            case R.id.iv_code:
                ImageView imageView = new ImageView(this);
                imageView.setLayoutParams(new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT));
                imageView.setBackgroundColor(Color.BLACK);
                // The popup is full screen and focusable (the last argument is true). A tap
                // dismisses it if it is showing.
                final PopupWindow popupWindow = new PopupWindow(imageView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                });
                imageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // 长按将二维码图片保存到本地并通知相册
                        try {
                            InputStream is = getAssets().open("wx_koudai.jpg");
                            File file = new File(FileManager.getInstance().getImgCachePath() + "/wx_kouda   i.jpg");
                            FileOutputStream fos = new FileOutputStream(file);
                            byte[] buffer = new byte[1024];
                            int length;
                            while ((length = is.read(buffer)) != -1) {
                                fos.write(buffer, 0, length);
                            }
                            fos.flush();
                            fos.close();
                            is.close();

                            // The toast reports the saved path before the media store insert, so
                            // the toast shows even if that insert fails.
                            UIUtils.showToast("图片已保存到" + file.getAbsolutePath());
                            MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), "口袋铃声二维码", null);

                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath()));
                            sendBroadcast(intent);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        return true;
                    }
                });

                // The image is set before the popup is shown; an IOException leaves a plain black
                // full-screen view.
                setImageAsset(imageView);
                popupWindow.setContentView(imageView);
                // With clipping disabled, the popup may extend past the screen's decor bounds. The
                // transparent background drawable lets the black image view set the look.
                popupWindow.setClippingEnabled(false);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // iv_code only provides the window token; NO_GRAVITY with offsets 0, 0 places the
                // popup at the window's top-left.
                popupWindow.showAtLocation(iv_code, Gravity.NO_GRAVITY, 0, 0);
                UIUtils.showToast("长按可保存图片到本地");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also forwarded to UMShareAPI, which relies on receiving them to
        // finish its share callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    /**
     * This page has no refresh or reload behaviour, so both hooks are left empty.
     */
    @Override
    protected void onRefreshBegin(PtrFrameLayout frame) {
    }

    @Override
    protected void reloadData() {
    }
}
