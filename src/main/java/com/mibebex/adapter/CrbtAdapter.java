package com.mibebex.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.entity.ResponseEntity;
import com.mibebex.data.entity.ResultEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.dialog.PromptDialog;
import com.mibebex.event.RingEvent;
import com.mibebex.event.RxBus;
import com.mibebex.manager.RingManager;
import com.mibebex.manager.UserManager;
import com.mibebex.usecase.DeleteCrbtSetting;
import com.mibebex.usecase.MobSetDufRing;
import com.mibebex.util.Constant;
import com.mibebex.util.LogUtil;
import com.mibebex.util.PhoneNumberCheck;
import com.mibebex.util.UIUtils;

import io.reactivex.observers.DisposableObserver;

import java.util.List;

public class CrbtAdapter extends RecyclerView.Adapter<CrbtAdapter.MyHodler> {
    private List<RingEntity> list;
    private Context context;
    private ProgressDialog dialog;

    public CrbtAdapter(List<RingEntity> list, Context context, setCrbtSizeLisenter setCrbtSizeLisenter) {
        this.list = list;
        this.context = context;
        this.setCrbtSizeLisenter = setCrbtSizeLisenter;
    }



    @Override
    public MyHodler onCreateViewHolder(ViewGroup parent, int viewType) {

        return new MyHodler(LayoutInflater.from(context)
                .inflate(R.layout.item_crbt_view, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHodler holder, final int position) {
        // Rank is 1-based, so position 0 shows "1".
        holder.tv_rank.setText(""+(position+1));
        holder.tv_ring_name.setText(list.get(position).getName());
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 1.判断用户是否登录
                boolean isAvaliableUser = UserManager.getInstance()
                        .isAvaliableUser(true);
                // When the user is not available, the tap ends with no dialog or toast from here.
                if (!isAvaliableUser) {
                    return;
                }

                // 2.获取手机号
                String phone = UserManager.getInstance()
                        .getUserEntity(true)
                        .getMobile();
                if (TextUtils.isEmpty(phone)) {
                    UIUtils.showToast("用户信息异常");
                    return;
                }

                // The position is the one captured when this row was last bound. The full refresh
                // after a delete rebinds every row, so it stays current.
                showDeleteCrbtDialog(context, phone,position );
            }
        });
        holder.tv_set_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked inside setDefaultRing, not here.
                String mobile = UserManager.getInstance().getUserEntity(true).getMobile();
                setDefaultRing(list.get(position), mobile);

            }
        });
        // Review state decides the button. 1 means under review and 4 means review failed; both
        // are disabled. 0 shows "下线", disabled, for users whose phone type is not 2. Any other
        // value, and 0 for phone type 2, enables "设为默认".
        if (list.get(position).getDiystate() == 1) {
            holder.tv_set_default.setTextColor(context.getResources().getColor(R.color.open_dialog_prompt_text_color));
            holder.tv_set_default.setEnabled(false);
            holder.tv_set_default.setText("审核中");
        } else if (list.get(position).getDiystate() == 4) {
            holder.tv_set_default.setEnabled(false);
            holder.tv_set_default.setText("审核失败");
            holder.tv_set_default.setTextColor(context.getResources().getColor(R.color.solid_gray));
        } else if (list.get(position).getDiystate() == 0 && UserManager.getInstance().getPhoneType() != Constant.PhoneType.MOB) {
            holder.tv_set_default.setEnabled(false);
            holder.tv_set_default.setTextColor(context.getResources().getColor(R.color.open_dialog_prompt_text_color));
            holder.tv_set_default.setText("下线");
        } else {
            holder.tv_set_default.setEnabled(true);
            holder.tv_set_default.setTextColor(context.getResources().getColor(R.color.theme_color));
            holder.tv_set_default.setText("设为默认");
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyHodler extends RecyclerView.ViewHolder {
        TextView tv_rank, tv_ring_name, tv_set_default;
        ImageView tv_delete;

        public MyHodler(View itemView) {
            super(itemView);
            tv_rank = (TextView) itemView.findViewById(R.id.tv_rank);
            tv_ring_name = (TextView) itemView.findViewById(R.id.tv_ring_name);
            tv_set_default = (TextView) itemView.findViewById(R.id.tv_set_default);
            tv_delete = (ImageView) itemView.findViewById(R.id.tv_delete);
        }
    }

    /**
     * 删除彩铃对话框
     */
    private void showDeleteCrbtDialog(final Context context, final String phone,final int pos) {
        // 移动用户(类型2)使用 springid
        int phoneType = PhoneNumberCheck.getInstance()
                .getPhoneType(phone);
        String ringId = null;
        if (phoneType == Constant.PhoneType.MOB) {
            ringId = list.get(pos).getSpringid();
        } else {
            ringId = list.get(pos).getRingid();
        }

        // If the chosen id fails the check, the method stops before any dialog is shown.
        if (!RingManager.getInstance()
                .checkRingId(ringId)) {
            return;
        }

        // ringId is reassigned above, so it is not effectively final. This final copy lets the
        // listener capture it.
        final String ring1d = ringId;
        PromptDialog.Builder builder = new PromptDialog.Builder(context);
        builder.setContent(R.string.delete_crbt_ask);
        builder.setRightButtonClickListener(new PromptDialog.RightButtonClickListener() {

            @Override
            public void onRightButtonClicked(View view) {
                final ProgressDialog progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(UIUtils.getString(R.string.loading_data));
                progressDialog.show();

                // onNext ignores the response. Success is taken from onComplete alone, and failure
                // from onError.
                new DeleteCrbtSetting().execute(new DisposableObserver<ResponseEntity>() {
                    @Override
                    public void onNext(ResponseEntity entity) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            String msg = e.getMessage();
                            // This toast is extra. The generic "删除失败" toast below still follows
                            // it.
                            if (!TextUtils.isEmpty(msg)
                                    && msg.equals("系统赠送铃音不能被删除")) {
                                UIUtils.showToast("系统赠送铃音不能被删除");
                            }
                        }

                        // The progress dialog is cancelled on both terminal paths, error and
                        // complete.
                        if (progressDialog != null
                                && progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }

                        UIUtils.showToast("删除失败");
                    }

                    @Override
                    public void onComplete() {
                        if (progressDialog != null
                                && progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }

                        UIUtils.showToast("删除成功");
                        // Removal happens before the size is reported, so the listener gets the
                        // new count. For example, 5 rows become 4 and setCrbtSize(4) is called.
                        list.remove(pos);
                        if (setCrbtSizeLisenter != null){
                            setCrbtSizeLisenter.setCrbtSize(list.size());
                        }
                        // A full refresh renumbers every rank and rebinds click listeners, so the
                        // positions they capture match the shortened list.
                        notifyDataSetChanged();

                    }
                }, DeleteCrbtSetting.Params.params(phone, ring1d));
            }
        });


        // 显示dialog
        PromptDialog promptDialog = builder.build();
        promptDialog.show();
    }




    /**
     * This may be null; it is checked before each call.
     */
    public setCrbtSizeLisenter setCrbtSizeLisenter;
    public interface setCrbtSizeLisenter {
         void  setCrbtSize (int size);
    }

    /**
     * 设置默认彩铃
     *
     * @param ringEntity 彩铃实体bean
     * @param mobile     用户登录的手机号
     */
    public void setDefaultRing(final RingEntity ringEntity, final String mobile) {
        // 判断用户是否可用
        if (!UserManager.getInstance().isAvaliableUser(true)) {
            return;
        }

        // Entity fields are read once here, so the dialog callbacks use the values present when
        // the user tapped.
        final String mRingid = ringEntity.getRingid();
        final String mSpringid = ringEntity.getSpringid();
        final String sourceid = ringEntity.getSourceid();
        final String name = ringEntity.getName();
        PromptDialog.Builder builder = new PromptDialog.Builder(context);
        builder.setContent("确定设置为当前默认彩铃吗？");
        builder.setRightButtonClickListener(new PromptDialog.RightButtonClickListener() {

            @Override
            public void onRightButtonClicked(View view) {
                // 判断用户类型 2代表是移动用户
                if (PhoneNumberCheck.getInstance().getPhoneType(mobile) == Constant.PhoneType.MOB) {
                    // This dialog is stored in a field. The callbacks dismiss whatever the field
                    // holds when they run, which is the most recently created dialog.
                    dialog = new ProgressDialog(context);
                    dialog.setCancelable(true);
                    dialog.setMessage("努力加载中，请稍后");
                    dialog.show();
                    new MobSetDufRing().execute(new DisposableObserver<ResultEntity>() {
                        @Override
                        public void onNext(ResultEntity entity) {
                            LogUtil.e("ResultEntity===>" + entity);
                            // Code 1 shows the success dialog and sends RingEvent, and codes 1003
                            // to 1008 each map to a toast. Any other code shows nothing.
                            if (entity.getRes()== 1){
                                PromptDialog.Builder builder1 = new PromptDialog.Builder(context);
                                builder1.setTitle("最亲爱的VIP会员");
                                builder1.setContent("恭喜您，默认彩铃设置成功，12小时内生效，请耐心等待哈~！");
                                builder1.setOnlyShowRightButton(true);
                                builder1.setRightText("朕知道了");
                                RxBus.getInstance().send(new RingEvent(name));
                                PromptDialog dialog1 = builder1.build();
                                dialog1.show();
                            }else if (entity.getRes() == 1003) {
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
                            // Dismissal happens on every terminal path: onNext, onError and
                            // onComplete.
                            dialog.dismiss();
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtil.e("ResultEntity===>" + e.getMessage());
                            dialog.dismiss();
                        }

                        @Override
                        public void onComplete() {
                            LogUtil.e("ResultEntity===>");
                            dialog.dismiss();
                        }
                    }, MobSetDufRing.Params.params(mRingid));
                } else {
                    // Callers that are not phone type 2 go through RingManager with springid and
                    // sourceid. The type 2 path sends only ringid.
                    RingManager.getInstance().setDefRing(context, mSpringid, sourceid, mobile, "我的彩铃", ringEntity.getName());
                }
            }

        });
        PromptDialog promptDialog = builder.build();
        promptDialog.show();
    }
}
