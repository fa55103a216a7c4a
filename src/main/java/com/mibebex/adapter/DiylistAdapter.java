/*
 * Lists the user's saved DIY ringtones and drives setting one as a caller ringback tone. Each row
 * shows a rank, name and m:s duration, with buttons for a more-options dialog and for setting the
 * tone. A set request moves through up to three network steps. getUpLoadUrl fetches upload
 * credentials and posts the local file, and getDiyRingId registers the uploaded URL for an id.
 * RingManager then applies that id. The uploaded URL and id are written back into the row's
 * SaveRingEntity and saved with DiyDao, so later requests skip the steps already done.
 */
package com.mibebex.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mibebex.R;
import com.mibebex.data.api.ApiConnection;
import com.mibebex.data.api.ParamsManager;
import com.mibebex.data.db.DiyDao;
import com.mibebex.data.entity.DiyRingEntity;
import com.mibebex.data.entity.SaveRingEntity;
import com.mibebex.data.entity.UpEntity;
import com.mibebex.data.entity.UploadEntity;
import com.mibebex.data.okhttp.OkHttpUtils;
import com.mibebex.data.okhttp.builder.PostFormBuilder;
import com.mibebex.data.okhttp.callback.StringCallback;
import com.mibebex.dialog.DownloadDialog;
import com.mibebex.dialog.MoreDialog;
import com.mibebex.dialog.PromptDialog;
import com.mibebex.dialog.SetCrbtDialog;
import com.mibebex.event.OpenEvent;
import com.mibebex.manager.LogReportManager;
import com.mibebex.manager.RingManager;
import com.mibebex.manager.UserManager;
import com.mibebex.util.Constant;
import com.mibebex.util.LogUtil;
import com.mibebex.util.PhoneNumberCheck;
import com.mibebex.util.UIUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

public class DiylistAdapter extends BaseAdapter {

    /**
     * Playing flag shared by all rows and passed to setData on each redraw; only rows whose own
     * isPlay value is "1" react to it.
     */
    private Boolean isPlay = false;
    private List<SaveRingEntity> list;
    private Context context;
    /**
     * When true, rows are in selection mode: the checkbox shows and the rank, play, set and more
     * controls are hidden.
     */
    private Boolean editer;
    /**
     * Holds the last parsed registration response from getDiyRingId; its diyringid is read again
     * after the row entity is updated.
     */
    UploadEntity uploadEntity;
    /**
     * Passed through unchanged to MoreDialog.
     */
    private int type;

    public DiylistAdapter(List<SaveRingEntity> list, Context context, Boolean editer, int type) {
        this.list = list;
        this.context = context;
        this.editer = editer;
        this.type = type;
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
        // Inflates a new row on every call instead of reusing convertView, so each row gets fresh
        // listeners bound to its own position.
        ViewHodler hodler = new ViewHodler();
        convertView = LayoutInflater.from(context).inflate(R.layout.hodler_item_diy, null);
        hodler.iv_download = (ImageView) convertView.findViewById(R.id.iv_download);
        hodler.tv_ring_name = (TextView) convertView.findViewById(R.id.tv_ring_name);
        hodler.iv_set_crbt = (ImageView) convertView.findViewById(R.id.iv_set_crbt);
        hodler.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
        hodler.tv_rank = (TextView) convertView.findViewById(R.id.tv_rank);
        hodler.tv_ring_time = (TextView) convertView.findViewById(R.id.tv_ring_time);
        hodler.iv_play = (ImageView) convertView.findViewById(R.id.iv_play);
        convertView.setTag(hodler);
        setData(hodler, position,isPlay);

        hodler.iv_set_crbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the click with the ring name wrapped in pipes before any checks run.
                LogReportManager.getInstance().reportLog("click_myDiy_setRing","我的DIY页", "|"+list.get(position).getName() + "|");
                // Duration in seconds as a string, parsed later to enforce the 48-second limit.
                final String time = list.get(position).getTime();
                String mPhone = UserManager.getInstance().getUserEntity(true).getMobile();
                // Without a bound mobile number or VIP status, the user must first finish
                // SetCrbtDialog, and the set flow runs only when that dialog reports result 1;
                // otherwise the flow runs at once.
                if (TextUtils.isEmpty(mPhone) || !UserManager.getInstance().isVIP()) {
                    final SetCrbtDialog openDialog = new SetCrbtDialog(context, mPhone, "我的DIY页", list.get(position).getName());
                    openDialog.setOnReciveResultListener(new SetCrbtDialog.OnReciveResultListener() {
                        @Override
                        public void onRecivedResult(OpenEvent event) {
                            if (event.getOperateResult() == 1) {
                                openDialog.cancel();

                                // A 49-second ring is rejected with a toast, while a 48-second one
                                // passes.
                                if (Integer.parseInt(time) > 48) {
                                    Toast.makeText(context, "超过48秒无法设置彩铃哦", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Either value missing means the upload has not fully
                                    // finished, so the whole upload is redone from the start. When
                                    // both are present, registration is redone from the stored
                                    // URL.
                                    if (TextUtils.isEmpty(list.get(position).getUploadurl()) || TextUtils.isEmpty(list.get(position).getDiyringid())) {
                                        getUpLoadUrl(position, "1",context);
                                    } else {
                                        if (!TextUtils.isEmpty(list.get(position).getUploadurl())) {
                                            SaveRingEntity ringInfo = list.get(position);
                                            ProgressDialog mProgressDialog = new ProgressDialog(context);
                                            mProgressDialog.setMessage("数据加载中，请稍后");
                                            mProgressDialog.show();
                                            getDiyRingId(mProgressDialog, ringInfo.getUploadurl(), ringInfo.getName(), "1", ringInfo.getTime(),position);
                                        }
                                    }
                                }

                            }
                        }
                    });
                    openDialog.show();
                } else {
                    // The same branch as inside the dialog callback, for users who already have a
                    // number and VIP status.
                    if (Integer.parseInt(time) > 48) {
                        Toast.makeText(context, "超过48秒无法设置彩铃哦", Toast.LENGTH_SHORT).show();
                    } else {
                        if (TextUtils.isEmpty(list.get(position).getUploadurl())
                                || TextUtils.isEmpty(list.get(position).getDiyringid())) {
                            getUpLoadUrl(position, "1",context);
                        } else {
                            if (!TextUtils.isEmpty(list.get(position).getUploadurl())) {
                                SaveRingEntity ringInfo = list.get(position);
                                ProgressDialog mProgressDialog = new ProgressDialog(context);
                                mProgressDialog.setMessage("数据加载中，请稍后");
                                mProgressDialog.show();
                                getDiyRingId(mProgressDialog, ringInfo.getUploadurl(), ringInfo.getName(), "1", ringInfo.getTime(),position);
                            }
                        }
                    }
                }

            }
        });
        return convertView;

    }

    /**
     * Binds one row from list.get(position). The edit-mode branch only hides controls and never
     * restores them, which works because getView always inflates a fresh row.
     */
    private void setData(final ViewHodler hodler, final int position,final Boolean isPlaying) {
        if(editer){
            hodler.iv_select.setVisibility(View.VISIBLE);
            hodler.tv_rank.setVisibility(View.GONE);
            hodler.iv_play.setVisibility(View.GONE);
            hodler.iv_set_crbt.setVisibility(View.GONE);
            hodler.iv_download.setVisibility(View.GONE);
        }
        // The rank is one-based, so position 0 shows "1".
        hodler.tv_rank.setText((position + 1) + "");
        hodler.iv_select.setSelected(list.get(position).getSelect());
        hodler.tv_ring_name.setText(list.get(position).getName());
        // Formats seconds as minute:second without zero padding, so 125 becomes "2:5".
        int time = Integer.parseInt(list.get(position).getTime());
        String second = time%60 + "";
        String minute = time/60 + "";

        hodler.tv_ring_time.setText(minute+":"+second);

        // Only the row marked isPlay "1", outside edit mode, swaps its rank for the animated
        // playing icon. That happens when the adapter-wide flag is true; otherwise the rank shows
        // again.
        if(!TextUtils.isEmpty(list.get(position).getIsPlay())&&("1").equals(list.get(position).getIsPlay())&&!editer){
           // The visibility and Glide work is posted to the main thread through UIUtils.
           UIUtils.runOnMainThread(new Runnable() {
               @Override
               public void run() {
                   if(isPlaying){
                   hodler.iv_play.setVisibility(View.VISIBLE);
                   hodler.tv_rank.setVisibility(View.GONE);

                   Glide.with(UIUtils.getContext()).load(R.drawable.btn_playing).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(hodler.iv_play);
               }else{
                   hodler.iv_play.setVisibility(View.GONE);
                   hodler.tv_rank.setVisibility(View.VISIBLE);
                   hodler.iv_play.setImageResource(R.drawable.btn_play);
               }
           }});
        }
        hodler.iv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the duration modulo 60 to MoreDialog; for 125 seconds that is 5.
                int min = time % 60;
                MoreDialog mMoreDialog = new MoreDialog(context, type, list.get(position).getUrl(), list, position, min,"我的DIY页");
                mMoreDialog.show();
                LogReportManager.getInstance().reportLog("click_myDiy_more", "我的DIY页", "|"+list.get(position).getName() + "|");
            }
        });

}

    /**
     * Sets both mode flags and redraws every row through notifyDataSetChanged.
     */
    public void updateView(Boolean editer,Boolean isPlay){
        this.isPlay = isPlay;
        this.editer = editer;
        notifyDataSetChanged();
    }
    /**
     * Clears the playing flag so the playing row shows its rank again after the redraw.
     */
    public void upData(Boolean b){
        isPlay = false;
        notifyDataSetChanged();
    }
    public class ViewHodler {

        private ImageView iv_download;
        private TextView tv_ring_name;
        private ImageView iv_set_crbt;
        private ImageView iv_select;
        private TextView tv_rank;
        private TextView tv_ring_time;
        private ImageView iv_play;
    }

    //单独设置彩铃的上传地址(上传文件到服务器)
    public void getUpLoadUrl(int position,final String types,final Context context) {
        // Single-element arrays let the anonymous callbacks store parsed responses, since captured
        // locals must be effectively final.
        final UpEntity[] upEntity = new UpEntity[1];
        final DiyRingEntity[] diyRingEntity = new DiyRingEntity[1];

        final String name = list.get(position).getName();


        // The row's url holds the local file path.
        final File file = new File(list.get(position).getUrl());
        // File.length returns 0 for a missing file, so a deleted ring also falls below the 1 KB
        // threshold.
        final long fileLength = file.length();
        if (fileLength < 1 * 1024) {
            Toast.makeText(context, "该铃声不存在或者已经被清除,重新再制作一首吧!", Toast.LENGTH_SHORT).show();
            // Removes the stale entry from the database by name and from the list, then redraws,
            // so positions after it shift down by one.
            new DiyDao(context).remove(name);
            list.remove(position);
            notifyDataSetChanged();
        } else {
            // First request: a POST whose URL is built from the name-based parameters and whose
            // form body is built from the file path. It returns the target URL plus the policy and
            // signature for the file upload.
            Map<String, String> params = ParamsManager.getInstance().getUploadUrl(name);
            String request_url = new ApiConnection().generateRequestUrl(params);
            PostFormBuilder postFormBuilderl = OkHttpUtils.post().url(request_url);
            Map<String, String> params2 = ParamsManager.getInstance().getUploadUrl(list.get(position).getUrl());
            postFormBuilderl.params(params2)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            LogUtil.e("Exception====>" + e.getMessage());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Gson gson = new Gson();
                            upEntity[0] = gson.fromJson(response, UpEntity.class);
                            // Second request: a multipart POST of the file to the returned URL,
                            // signed with the returned policy and signature.
                            OkHttpUtils.post()
                                    .addFile("file", name, file).url(upEntity[0].getData().getUrl())
                                    .addParams("policy", upEntity[0].getData().getPolicy())
                                    .addParams("signature", upEntity[0].getData().getSignature())
                                    .build()
                                    .execute(new StringCallback() {
                                        // Created in onBefore; inProgress, onAfter, onError and
                                        // onResponse all rely on onBefore having run first.
                                        DownloadDialog mDownloadDialog = null;
                                        @Override
                                        public void inProgress(float progress, long total, int id) {
                                            super.inProgress(progress, total, id);
                                            // Progress is a fraction, so 0.37 shows as 37.
                                            mDownloadDialog.setProgress((int) (progress * 100));
                                        }

                                        @Override
                                        public void onBefore(Request request, int id) {
                                            super.onBefore(request, id);
                                            mDownloadDialog = new DownloadDialog(context);
                                            mDownloadDialog.show();
                                            mDownloadDialog.setTitle("铃音上传中......");
                                            mDownloadDialog.setProgress(0);
                                        }

                                        @Override
                                        public void onAfter(int id) {
                                            super.onAfter(id);
                                            // The dialog stays open with a new title. It is
                                            // cancelled in onResponse or onError.
                                            mDownloadDialog.setTitle("铃声设置中......");
                                        }

                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            LogUtil.e("Exception2====>" + e.getMessage());
                                            mDownloadDialog.cancel();
                                        }

                                        @Override
                                        public void onResponse(String response, int id) {
                                            LogUtil.e("response2====>" + response);
                                            Gson gson = new Gson();
                                            diyRingEntity[0] = gson.fromJson(response, DiyRingEntity.class);
                                            // Uses the adapter's field context, because the method
                                            // parameter named context shadows it here.
                                            DiyDao diyDao = new DiyDao(DiylistAdapter.this.context);
                                            // Stores the uploaded file URL on the row and saves
                                            // it, so a later tap skips the upload when the id is
                                            // also present.
                                            list.get(position).setUploadurl(diyRingEntity[0].getUrl());
                                            diyDao.update(list.get(position));
                                            ProgressDialog mProgressDialog = new ProgressDialog(DiylistAdapter.this.context);
                                            mProgressDialog.setMessage("数据加载中，请稍后");
                                            mProgressDialog.show();
                                            // Chains into registration with the caller's types
                                            // value and keeps the new progress dialog open for
                                            // that step to close.
                                            getDiyRingId(mProgressDialog, diyRingEntity[0].getUrl(), name, types, list.get(position).getTime(),position);
                                            mDownloadDialog.cancel();
                                        }
                                    });
                        }
                    });
        }
    }

    /**
     * Registers an uploaded URL and obtains a diyringid, then sets the ringback tone. The caller
     * must have shown mProgressDialog; this method dismisses it on error or in the MOB branch, and
     * otherwise hands it to RingManager.setCrbt.
     */
    public void getDiyRingId(final ProgressDialog mProgressDialog, String geturl, final String name, final String type, String time,int position) {
        File file = new File(list.get(position).getUrl());
        final long fileLength = file.length();
        // The size is sent in whole kilobytes by integer division, so 5000 bytes becomes "4".
        long filesize = fileLength / 1024;
        String fileSize = filesize + "";
        Map<String, String> uploadUserring = ParamsManager.getInstance().getUploadUserring(geturl, name, fileSize, type, time);

        String request_url = new ApiConnection().generateRequestUrl(uploadUserring);
        OkHttpUtils
                .get()
                .url(request_url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.e("Exception3====>" + e.getMessage());
                        mProgressDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.e("response3====>" + response);
                        Gson gson = new Gson();
                        uploadEntity = gson.fromJson(response, UploadEntity.class);
                        // Saves the returned id on the row and in the database, so the next set
                        // request can go straight to this method.
                        list.get(position).setDiyringid(uploadEntity.getData().getDiyringid());
                        DiyDao diyDao = new DiyDao(context);
                        diyDao.update(list.get(position));
                        final String mPhone = UserManager.getInstance().getUserEntity(false).getMobile();
                        // Numbers classified as MOB only see the reminder prompt and the tone is
                        // not set; all other numbers proceed to setCrbt with the id, the name and
                        // the fixed value 4.
                        int activeType = PhoneNumberCheck.getInstance().getPhoneType(mPhone);
                        if (activeType == Constant.PhoneType.MOB) {
                            mProgressDialog.dismiss();
                            final PromptDialog.Builder builder = new PromptDialog.Builder(context);
                            builder.setContent(R.string.mob_remind);
                            builder.setOnlyShowRightButton(true);
                            builder.setRightText("朕知道了");
                            builder.build().show();
                            builder.setRightButtonClickListener(new PromptDialog.RightButtonClickListener() {
                                @Override
                                public void onRightButtonClicked(View v) {
                                    builder.build().dismiss();
                                }
                            });
                        }else {
                            RingManager.getInstance().setCrbt(context, mProgressDialog, mPhone,uploadEntity.getData().getDiyringid(), name, 4, "");
                        }
                    }
                });
    }
}
