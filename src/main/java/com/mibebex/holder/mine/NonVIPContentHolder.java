/*
 * Fills a content area with a VipGridView and two promotional texts, a message and a bottom
 * prompt, chosen from the stored user's mobile and from UserManager's CRBT and VIP flags. All
 * setup happens once in initView: it picks the texts, then subscribes on RxBus to
 * ChangeMobileActivity events so the texts are picked again whenever one arrives. The subscription
 * is kept in a field and disposed when the content view detaches from its window. refreshView is
 * empty, so the bound data is never read.
 */
package com.mibebex.holder.mine;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.entity.UserEntity;
import com.mibebex.event.RxBus;
import com.mibebex.holder.BaseHolder;
import com.mibebex.manager.UserManager;
import com.mibebex.ui.activity.ChangeMobileActivity;
import com.mibebex.ui.view.gridview.VipGridView;
import com.mibebex.util.PhoneNumberCheck;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class NonVIPContentHolder extends BaseHolder<Object> {

    private VipGridView vip_grid;
    private TextView tv_message;
    private TextView tv_bottom_prompt;
    /**
     * Handle for the RxBus subscription made in initView; its only release is the dispose call in
     * the detach listener.
     */
    private Disposable changeMobileDisposable;

    public NonVIPContentHolder(View contentView) {
        super(contentView);
    }

    @Override
    protected void initView() {
        vip_grid = getViewById(R.id.vip_grid);
        tv_message = getViewById(R.id.tv_message);
        tv_bottom_prompt = getViewById(R.id.tv_bottom_prompt);
        vip_grid.setData();

        UserEntity user = UserManager.getInstance().getUserEntity(true);
        String mobile = user != null ? user.getMobile() : null;
        // Only a non-empty mobile whose getPhoneType result is 0 gets the state-dependent texts.
        // Any other number, no number or no stored user gets the fixed texts in the else branch.
        if (!TextUtils.isEmpty(mobile) && PhoneNumberCheck.getInstance().getPhoneType(mobile) == 0) {
            // With neither CRBT nor VIP set, both texts are shown: the 5-per-month message and the
            // red bottom prompt. If either flag is set, the prompt is hidden and the 6-per-month
            // VIP message is shown.
            if (!UserManager.getInstance().isCrbt() && !UserManager.getInstance().isVIP()) {
                tv_message.setText(Html.fromHtml("• 海量高清彩铃免费更换,需要彩铃功能迟滞,参考资费<font color='#FF3C4B'>5元</font'>/月,以本地运营商资费为准。"));
                tv_bottom_prompt.setText(Html.fromHtml("<font color='#FF3C4B'>设置彩铃,需升级VIP会员+彩铃功能,为了防止误操作,需进行两次手机号码验证哦。</font'>"));
            } else {
                // No code here sets the prompt back to VISIBLE, so once hidden it stays hidden for
                // this holder, even if a later event lands in the first branch.
                tv_bottom_prompt.setVisibility(View.GONE);
                tv_message.setText(Html.fromHtml("• 升级VIP会员,即可畅享特权福利,免费不限次更换所有铃声,参考资费<font color='#FF3C4B'>6元</font'>/月,以本地运营商资费为准。"));
            }
        } else {
            tv_message.setText(Html.fromHtml("• 海量彩铃免费不限次更换，需彩铃功能支持，如果您未开通，我们将为您开通，参考资费<font color='red'>5元/月</font>，联通4G用户<font color='red'>0元/月</font>，如有疑问请详询本地运营商。"));
            tv_bottom_prompt.setText(Html.fromHtml("• 泡泡铃声VIP会员，参考资费<font color='red'>6元/月</font>，以本地运营商资费为准。后续还有更多VIP会员专享福利。"));
        }

        // Re-checks the two flags whenever a ChangeMobileActivity is sent on RxBus, until the view
        // leaves its window with its page. Unlike the initial setup, this handler skips the
        // phone-type check.
        changeMobileDisposable = RxBus.getInstance().toObservable(ChangeMobileActivity.class).subscribe(new Consumer<ChangeMobileActivity>() {
            @Override
            public void accept(ChangeMobileActivity changeMobileActivity) throws Exception {
                if (!UserManager.getInstance().isCrbt() && !UserManager.getInstance().isVIP()) {
                    tv_message.setText(Html.fromHtml("• 海量高清彩铃免费更换,需要彩铃功能迟滞,参考资费<font color='#FF3C4B'>5元</font'>/月,以本地运营商资费为准。"));
                    tv_bottom_prompt.setText(Html.fromHtml("• <font color='#FF3C4B'>设置彩铃,需升级VIP会员+彩铃功能,为了防止误操作,需进行两次手机号码验证哦。</font'>"));
                } else {
                    tv_bottom_prompt.setVisibility(View.GONE);
                    tv_message.setText(Html.fromHtml("• 升级VIP会员,即可畅享特权福利,免费不限次更换所有铃声,参考资费<font color='#FF3C4B'>6元</font'>/月,以本地运营商资费为准。"));
                }
            }
        });
        contentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                // onViewAttachedToWindow does not subscribe again, so after one detach the texts
                // no longer follow ChangeMobileActivity events, even if the view is attached
                // again.
                changeMobileDisposable.dispose();
            }
        });
    }

    @Override
    protected void refreshView() {

    }

}
