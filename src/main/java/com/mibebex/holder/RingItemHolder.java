/*
 * Binds one RingEntity to a row of a ring list and handles the buttons on it. The constructor's
 * mode, one of the TYPE_ constants, picks which controls are visible. initView looks up the views
 * and registers this holder as click listener, and refreshView fills text and play state on each
 * bind. onClick routes by view id to playback through PlayerManager, like or unlike via
 * setSingleLikeData, ring setting through RingManager or SetRingDialog, default-ring setting and
 * sharing, and logs most of these through LogReportManager. The shared RingListView supplies the
 * page name and library type used by those calls.
 */
package com.mibebex.holder;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.entity.ResponseEntity;
import com.mibebex.data.entity.ResultEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.dialog.PromptDialog;
import com.mibebex.dialog.SetRingDialog;
import com.mibebex.dialog.ShareDialog;
import com.mibebex.event.RingEvent;
import com.mibebex.event.RxBus;
import com.mibebex.event.UserlikeRingEvent;
import com.mibebex.manager.LogReportManager;
import com.mibebex.manager.RingManager;
import com.mibebex.manager.UmenManager;
import com.mibebex.manager.UserManager;
import com.mibebex.player.PlayerManager;
import com.mibebex.ui.view.listview.RingListView;
import com.mibebex.usecase.MobSetDufRing;
import com.mibebex.usecase.setSingleLikeData;
import com.mibebex.util.Constant;
import com.mibebex.util.LogUtil;
import com.mibebex.util.NetWorkUtils;
import com.mibebex.util.PhoneNumberCheck;
import com.mibebex.util.UIUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.observers.DisposableObserver;

import java.util.Random;

public class RingItemHolder extends BaseHolder<RingEntity> implements View.OnClickListener {

    /**
     * Row modes passed to the three-argument constructor. Each case in its switch shows or hides a
     * different set of controls, and type is read again in refreshView and onClick.
     */
    public static final int  TYPE_NORMAL_LIST               = 0;
    public static final int  TYPE_USER_CRBT_LIST            = 1;
    public static final int  TYPE_DIY_LIST                  = 2;
    public static final int  TYPE_CALL_LIST                 = 3;
    public static final int  TYPE_USER_LIKE_LIST            = 4;
    public static final int  TYPE_USER_DIY                  = 5;//定制
    public static final int  TYPE_SELECT_LIST               = 6;//精品推荐
    public static final int  TYPE_RANK_LIST                 = 7;//排行
    private TextView tv_rank;
    private TextView tv_ring_name;
    private ImageView iv_play;
    private ImageView iv_isnew;
    private TextView tv_hot;
    private ImageView iv_isvip;
    private TextView tv_crbt;
    private ImageView iv_download;
    private ImageView iv_delete;
    private ImageView iv_diy_add;
    private TextView tv_system_presented;
    private TextView tv_set_default;
    private TextView tv_update_ring;
    private TextView tv_select_ring;
    private TextView tv_share;
    private TextView tv_set;
    private TextView tv_ring_singer;
    private RelativeLayout ic_item;
    private TextView tv_time;
    private TextView tv_collect;
    /**
     * Progress dialog for the default-ring request; it is created anew on each confirmation and
     * dismissed from whichever of onNext, onError or onComplete runs.
     */
    private ProgressDialog dialog;

    /**
     * Mode of this row, defaulting to TYPE_NORMAL_LIST. It hides the new badge in user CRBT rows,
     * selects the like status sent from the collect button, and fixes the logged page name for
     * like-list rows.
     */
    private int type = TYPE_NORMAL_LIST;
    /**
     * Owning list, queried for the page name used in logs and dialogs and for the ring library
     * type handed to the player and RingManager.
     */
    private RingListView listView;

    public RingItemHolder(View view,int mtype,RingListView listView) {
        super(view);
        this.listView = listView;

        type = mtype;

        // The switch reads view fields that are only assigned in initView, so it depends on
        // initView having run by the time super(view) returns. Cases only change visibility on top
        // of initView's defaults, so TYPE_DIY_LIST just adds the DIY button and TYPE_RANK_LIST
        // keeps the defaults.
        switch (mtype) {
            case TYPE_SELECT_LIST:
                iv_isvip.setVisibility(View.VISIBLE);
                tv_update_ring.setVisibility(View.GONE);
                tv_select_ring.setVisibility(View.VISIBLE);
                iv_isnew.setVisibility(View.GONE);
                break;
            case TYPE_NORMAL_LIST:
                //主目录
                iv_download.setVisibility(View.VISIBLE);
                iv_diy_add.setVisibility(View.GONE);
                iv_delete.setVisibility(View.GONE);
                break;
            case TYPE_USER_CRBT_LIST:
                //用户彩铃
                iv_delete.setVisibility(View.VISIBLE);
                iv_download.setVisibility(View.GONE);
                iv_diy_add.setVisibility(View.GONE);
                iv_isvip.setVisibility(View.GONE);
                tv_ring_singer.setVisibility(View.GONE);
                tv_system_presented.setVisibility(View.GONE);
                tv_set_default.setVisibility(View.VISIBLE);
                break;

            case TYPE_CALL_LIST:
                //呼叫彩铃
                iv_isvip.setVisibility(View.VISIBLE);
                tv_update_ring.setVisibility(View.GONE);
                iv_isnew.setVisibility(View.GONE);
                break;
            case TYPE_DIY_LIST:
                iv_diy_add.setVisibility(View.VISIBLE);
                //diy list
                break;
            case TYPE_USER_LIKE_LIST:
                iv_download.setVisibility(View.VISIBLE);
                iv_diy_add.setVisibility(View.GONE);
                iv_delete.setVisibility(View.GONE);
                // In the like list the collect button removes the ring, matching the status 0 that
                // onClick sends for this mode.
                tv_collect.setText("删除"); // 移除取消赞

                break;
            case TYPE_RANK_LIST:

                break;

        }


    }

    /**
     * Normal-list holder that skips the visibility switch, so download, DIY and delete stay hidden
     * as initView leaves them, unlike the TYPE_NORMAL_LIST case above which shows download.
     */
    public RingItemHolder(View view,RingListView listView) {
        super(view);
        this.listView = listView;
        type = TYPE_NORMAL_LIST;
    }

    @Override
    protected void initView() {
        iv_play = getViewById(R.id.iv_play);
        iv_isnew = getViewById(R.id.iv_isnew);
        tv_hot = getViewById(R.id.tv_hot);
        iv_isvip = getViewById(R.id.iv_isvip);
        tv_crbt = getViewById(R.id.tv_crbt);
        iv_download = getViewById(R.id.iv_download);
        iv_delete = getViewById(R.id.iv_delete);
        iv_diy_add = getViewById(R.id.iv_diy_add);

        tv_rank = getViewById(R.id.tv_rank);
        tv_ring_singer = getViewById(R.id.tv_ring_singer);
        tv_ring_name = getViewById(R.id.tv_ring_name);
        iv_play = getViewById(R.id.iv_play);
        tv_system_presented = getViewById(R.id.tv_system_presented);
        tv_set_default = getViewById(R.id.tv_set_default);
        tv_update_ring = getViewById(R.id.tv_update_ring);
        tv_select_ring = getViewById(R.id.tv_select_ring);
        tv_share = getViewById(R.id.tv_share);
        tv_set = getViewById(R.id.tv_set);
        ic_item = getViewById(R.id.ic_item);
        tv_time = getViewById(R.id.tv_time);
        tv_collect = getViewById(R.id.tv_collect);
        // The hot count is a random value from 0 to 999 picked once when the views are set up, not
        // read from the bound ring, and refreshView leaves it unchanged.
        Random rand = new Random();
        int randNum = rand.nextInt(1000);
        tv_hot.setText(randNum + "");

        tv_set.setOnClickListener(this);
        tv_crbt.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        iv_diy_add.setOnClickListener(this);
        tv_set_default.setOnClickListener(this);
        tv_update_ring.setOnClickListener(this);
        tv_select_ring.setOnClickListener(this);
        iv_play.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        tv_collect.setOnClickListener(this);

        // Default visibility for the three action icons; the constructor's mode switch re-shows
        // the ones its mode needs.
        iv_download.setVisibility(View.GONE);
        iv_diy_add.setVisibility(View.GONE);
        iv_delete.setVisibility(View.GONE);
    }

    @Override
    protected void refreshView() {
        // Rank is the 1-based adapter position, so position 0 shows 1.
        tv_rank.setText((position + 1) + "");
        tv_ring_name.setText(data.getName());
        tv_ring_singer.setText(data.getSonger());
        // The new badge shows only when isnew is 1, and never in the user CRBT list.
        iv_isnew.setVisibility((data.getIsnew() == 1 && type != TYPE_USER_CRBT_LIST) ? View.VISIBLE : View.GONE);
        // Play time goes through timeCode, so a value of 125 shows as 2分5秒.
        tv_time.setText(timeCode(data.getPlaytime() + ""));
        // The VIP icon follows iscrbt in every mode, overriding whatever the constructor set for
        // it.
        iv_isvip.setVisibility((data.getIscrbt() != 0) ? View.VISIBLE : View.GONE);

        // Only the row whose ring id equals the player's current ring gets the playing look, and
        // when nothing plays every row resets. The equals call needs the player's current ring and
        // its id to be non-null while playing.
        if (PlayerManager.getInstance().isPlaying()) {
            //当前正在播放，并且播放的是本条数据
            updatePlayState(PlayerManager.getInstance().getRingEntity().getRingid().equals(data.getRingid()));
        } else {
            //停止播放
            updatePlayState(false);
        }
    }

    /**
     * True only when both ids are non-empty and ringid is 32 or 12 characters long; preid is
     * checked only for emptiness.
     */
    private boolean checkRingId(String preid, String ringid) {
        return !(TextUtils.isEmpty(preid) || TextUtils.isEmpty(ringid))
                && (ringid.length() == 32 || ringid.length() == 12);
    }

    /**
     * Swaps the rank number for the play icon and shows ic_item while this row plays, and reverses
     * that otherwise. Posting to the main thread lets callers on any thread use it, since views
     * must be changed on the main thread.
     */
    public void updatePlayState(final boolean isPlaying) {
        //force to update ui in UI thread
        UIUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (isPlaying) {
                    iv_play.setVisibility(View.VISIBLE);
                    tv_rank.setVisibility(View.GONE);
                    iv_play.setImageResource(R.drawable.home_btn_play);
                    ic_item.setVisibility(View.VISIBLE);
                } else {
                    iv_play.setVisibility(View.GONE);
                    tv_rank.setVisibility(View.VISIBLE);
                    iv_play.setImageResource(R.drawable.home_btn_stop);
                    ic_item.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Every button is ignored while no network is available, and no message is shown.
        if (!NetWorkUtils.isNetWorkAvailable()) {

            return;
        }

        int id = v.getId();
        if (id == R.id.iv_play) {
            // Any playback is stopped here, even if another row's ring is the one playing;
            // otherwise this ring starts with the list's library type. The icon is switched at
            // once rather than waiting for the next refreshView.
            if (PlayerManager.getInstance().isPlaying() ) {
                //当前正在播放，关闭该列表播放
                PlayerManager.getInstance().stop();
                iv_play.setImageResource(R.drawable.home_btn_stop);
            } else {
                //播放列表并设置当前索引
                PlayerManager.getInstance().play(data,listView.getRingLibraryType());
                iv_play.setImageResource(R.drawable.home_btn_play);
            }

        } else if (id == R.id.tv_collect) {
            // The click is logged before the login check, so it is reported even when the user has
            // no mobile number and gets only the toast.
            String mobile = UserManager.getInstance().getUserEntity(true).getMobile();
            LogReportManager.getInstance().reportLog("click_single_like", listView.getPageName(), data.getRingid() + "|" + data.getName() + "|" + data.getSonger());
            if (TextUtils.isEmpty(mobile)) {
                UIUtils.showToast("只有登录以后才能收藏哦!");
                return;
            }
            // Status 0 is sent from the like list, whose success toast reports deletion, and 1
            // from every other list.
            final int status = (type == TYPE_USER_LIKE_LIST) ? 0 : 1;
            new setSingleLikeData().execute(new DisposableObserver<ResponseEntity>() {
                // Errors and completion are not handled, so a failed request gives the user no
                // feedback.
                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onNext(ResponseEntity responseEntity) {
                    // After a removal, a UserlikeRingEvent is broadcast on RxBus and the player is
                    // reset.
                    if (type ==TYPE_USER_LIKE_LIST) {
                        UIUtils.showToast("删除成功");
                        RxBus.getInstance().send(new UserlikeRingEvent());
                        PlayerManager.getInstance().reset(); // 重置
                    } else {
                        UIUtils.showToast("已经添加到我的收藏,并且缓存至本地");
                    }
                }
            }, setSingleLikeData.params(data.getRingid(), mobile, status));
        } else if (id == R.id.tv_crbt) {
            // isAvaliableUser(true) gates the action; when it returns false the click ends here.
            if (!UserManager.getInstance().isAvaliableUser(true)) {

                return;
            }
            final String mobile = UserManager.getInstance().getUserEntity(true).getMobile();
            final  String mRingid = data.getRingid();
            final String springid = data.getSpringid();
            // RingManager receives both ring ids, the mobile number, the page name, the ring name
            // and the library type; the log calls below run right after this call returns.
            RingManager.getInstance().setRing(getContext(), mRingid, springid, mobile, listView.getPageName(), data.getName(), listView.getRingLibraryType());

            if (UserManager.getInstance().isLogin()) {
                LogReportManager.getInstance().reportLog("loginUser", UserManager.getInstance().isVIP() ? "1" : "0", "设铃页");
            }
            LogReportManager.getInstance().reportLog("doSetRing", "设铃页", mRingid + "|" +
                    data.getName() + "|" + data.getSonger());

        } else if (id == R.id.tv_set) {
            //showModelDialog
            data.getIslike();
            // The dialog gets the ring id, name, page name and cptype. Rows in the like list log
            // under a fixed page name instead of the list's own.
            new SetRingDialog(getContext(), data.getRingid(), data.getName(), listView.getPageName(), data.getCptype()).show();
            String pgName = "";
            if (type == TYPE_USER_LIKE_LIST){
                pgName = "我的单曲点赞页";
            }else{
                pgName =  listView.getPageName();
            }
            LogReportManager.getInstance().reportLog("click_single_set_btn", pgName, data.getRingid() + "|" +
                    data.getName() + "|" + data.getSonger());
        } else if (id == R.id.tv_set_default) {
            if (!UserManager.getInstance().isAvaliableUser(true)) {
                return;
            }
            // The phone number and ring ids are read at click time, before the prompt appears, and
            // the confirm callback uses these captured values.
            final String mPhone = UserManager.getInstance().getUserEntity(true).getMobile();
            final String mRingid = data.getRingid();
            final String mSpringid = data.getSpringid();
            final String sourceid = data.getSourceid();
            final String name = data.getName();
            PromptDialog.Builder builder = new PromptDialog.Builder(getContext());
            builder.setContent("确定设置为当前默认彩铃吗？");
            builder.setRightButtonClickListener(new PromptDialog.RightButtonClickListener() {
                @Override
                public void onRightButtonClicked(View view) {
                    // Numbers of type Constant.PhoneType.MOB go through MobSetDufRing with only
                    // the ring id, behind a progress dialog; any other type goes to
                    // RingManager.setDefRing with springid and sourceid instead.
                    int phoneType = PhoneNumberCheck.getInstance().getPhoneType(mPhone);
                    if (phoneType == Constant.PhoneType.MOB) {
                        dialog = new ProgressDialog(getContext());
                        dialog.setCancelable(true);
                        dialog.setMessage("努力加载中，请稍后");
                        dialog.show();
                        MobSetDufRing default_ring = new MobSetDufRing();
                        default_ring.execute(new DisposableObserver<ResultEntity>() {

                                                 @Override
                                                 public void onNext(ResultEntity entity) {
                                                     LogUtil.e("ResultEntity===>" + entity);
                                                     // Res 1 opens a one-button success dialog, while
                                                     // 1003, 1004, 1006, 1007 and 1008 each show their
                                                     // own toast string; any other code shows nothing.
                                                     if (entity.getRes() == 1) {
                                                         PromptDialog.Builder builder = new PromptDialog.Builder(getContext());
                                                         builder.setTitle("最亲爱的VIP会员");
                                                         builder.setContent("恭喜您，默认彩铃设置成功，12小时内生效，请耐心等待哈~！");
                                                         builder.setOnlyShowRightButton(true);
                                                         builder.setRightText("朕知道了");
                                                         RxBus.getInstance().send(new RingEvent(name));
                                                         builder.build().show();
                                                     } else if (entity.getRes() == 1003) {
                                                         UIUtils.showToast(R.string.set_crbt_buzhichi);
                                                     } else if (entity.getRes() == 1004) {
                                                         UIUtils.showToast(R.string.set_crbt_dgsb);
                                                     } else if (entity.getRes() == 1006) {
                                                         UIUtils.showToast(R.string.set_crbt_shenhe);
                                                     } else if (entity.getRes() == 1007) {
                                                         UIUtils.showToast(R.string.set_crbt_lygq);
                                                     } else if (entity.getRes() == 1008) {
                                                         UIUtils.showToast(R.string.set_crbt_bcz);
                                                     }
                                                     // This RingEvent goes out for every result, so on
                                                     // res 1 listeners receive it twice.
                                                     RxBus.getInstance().send(new RingEvent(name));
                                                     dialog.dismiss();
                                                 }

                                                 @Override
                                                 public void onError(Throwable t) {
                                                     // The progress dialog is closed on error too, so it
                                                     // never stays up after the request ends.
                                                     LogUtil.e("ResultEntity===>" + t.getMessage());
                                                     dialog.dismiss();

                                                 }

                                                 @Override
                                                 public void onComplete() {
                                                     LogUtil.e("ResultEntity===>");
                                                     dialog.dismiss();
                                                 }
                                             }
                                , MobSetDufRing.Params.params(mRingid));
                    } else {
                        RingManager.getInstance().setDefRing(getContext(), mSpringid, sourceid, mPhone, listView.getPageName(), data.getName());
                    }
                }
            });
            builder.build().show();
        } else if (id == R.id.tv_share) {
            // Sharing goes straight to QQ through UmenManager, and the share dialog is then shown
            // as well for the same ring.
            UmenManager.getInstance().shareWithWeb(getContext(),
                    data.getShareurl(), data.getName(), data.getSonger(), data.getPicpath(),
                    listView.getPageName(), SHARE_MEDIA.QQ,"");

            LogReportManager.getInstance().reportLog("click_single_share", listView.getPageName(), "Tencent|"
                    + data.getShareurl() + "|" + data.getName() + "|" + data.getCaller());

            ShareDialog shareDialog = new ShareDialog(getContext(),data.getShareurl(),data.getName()
                    , data.getCaller(), data.getPicpath(),
                    listView.getPageName(), data.getRingid(), "click_single_share", LogReportManager.getContent("",data.getPicpath(),data.getName(),
                    data.getSonger(),"click_single_share",""));
            shareDialog.show();

        } else if (id == R.id.tv_update_ring) {

            PromptDialog.Builder builder = new PromptDialog.Builder(getContext());
            builder.setRightButtonClickListener(new PromptDialog.RightButtonClickListener() {
                @Override
                public void onRightButtonClicked(View view) {
                }
            });
            builder.build().show();
        }
    }

    /**
     * Formats a duration in seconds as minutes and seconds, dropping the minutes when under one:
     * 45 gives 45秒 and 125 gives 2分5秒. time must parse as a long, or parseLong throws
     * NumberFormatException.
     */
    public String timeCode(String time) { //播放时间
        String min = Long.parseLong(time) / 60 + "";  //分钟
        String sec = Long.parseLong(time) % 60 + "秒";  //秒
        if (min.equals("0")) {
            return sec;
        }
        return min + "分" + sec;
    }
}
