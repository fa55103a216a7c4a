/*
 * Shows the user's ring list and the name of their default ring. onCreate builds two stacked
 * panels in a FrameLayout: a list panel and a "no ring" panel. It loads the list through
 * GetCrbtList and switches to the "no ring" panel when the list is empty or the load fails. For
 * the MOB phone type it makes a second request through WebJsAPI for the default ring name; for
 * other types it uses the first list entry. An RxBus RingEvent subscription, released in
 * onDestroy, replaces the shown name whenever an event arrives.
 */
package com.mibebex.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.adapter.CrbtAdapter;
import com.mibebex.data.api.WebJsAPI;
import com.mibebex.data.entity.MobBizOperateResultEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.data.entity.RingListDataEntity;
import com.mibebex.event.RingEvent;
import com.mibebex.event.RxBus;
import com.mibebex.event.SubjectEvent;
import com.mibebex.holder.mine.VIPContentHolder;
import com.mibebex.usecase.GetCrbtList;
import com.mibebex.util.Constant;
import com.mibebex.util.LogUtil;
import com.mibebex.util.PhoneNumberCheck;
import com.mibebex.util.SPUtils;
import com.mibebex.util.UIUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Implementing the adapter's listener lets CrbtAdapter report its item count back through
 * setCrbtSize.
 */
public class MyringActivity extends AppCompatActivity implements CrbtAdapter.setCrbtSizeLisenter{

    /**
     * Set by getSystemRing's subscription and disposed in onDestroy; each getSystemRing call
     * overwrites it.
     */
    public Disposable mDisposable;
    private Disposable busDisposable;
    private TextView tv_default_ring;
    private ImageView iv_back;
    private RecyclerView lv_crbt_list;
    private CrbtAdapter crbtAdapter;
    private String phone;
    private Handler handler;
    /**
     * Created anew on each getCrbtList call and dismissed from the onNext, onError and onComplete
     * callbacks.
     */
    ProgressDialog dialog = null;
    private VIPContentHolder vipContentHolder;
    View vipContentView ;
    View notRingView ;
    private Button btn_not_ring;
    private FrameLayout fl_content;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_crbt);
        initView();
        // Must run after initView, because the load callbacks use the panels, the list view and
        // phone set up there.
        getCrbtList();

        // Each RingEvent overwrites the shown default ring name; the Disposable is kept so
        // onDestroy can end the subscription.
        RxBus.getInstance().toObservable(RingEvent.class).subscribe(new Observer<RingEvent>(){

            @Override
            public void onSubscribe(Disposable d) {
                busDisposable = d;
            }

            @Override
            public void onNext(RingEvent o) {
                tv_default_ring.setText(o.getName());
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

    }

    private void initView() {
        // Both panels are inflated with no parent and then added to fl_content by hand below.
        vipContentView = View.inflate(this, R.layout.hodler_crbt_view, null);
        notRingView = View.inflate(this, R.layout.hodler_notring, null);
        // The "no ring" panel starts hidden, so the list panel shows first; later code picks a
        // panel only by toggling visibility.
        notRingView.setVisibility(View.GONE);

        fl_content = (FrameLayout) findViewById(R.id.fl_content);
        iv_back = (ImageView) findViewById(R.id.iv_back);

        vipContentHolder = new VIPContentHolder(vipContentView);

        // The default ring label sits inside the inflated list panel, so it is looked up there
        // rather than in the activity layout.
        tv_default_ring = (TextView) vipContentView.findViewById(R.id.tv_default_ring);



        fl_content.addView(vipContentView);
        fl_content.addView(notRingView);

        btn_not_ring = (Button) notRingView.findViewById(R.id.btn_not_ring);

        // The stored phone number, with "" as the fallback, picks the phone type and is the number
        // sent to WebJsAPI.
        phone = SPUtils.getPhone("");


        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        btn_not_ring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Before closing, posts a SubjectEvent tagged "home_tag" with page 1 on RxBus.
                SubjectEvent event = new SubjectEvent();
                event.setTag("home_tag");
                event.setPage(1);
                RxBus.getInstance().send(event);
                finish();

            }
        });

        lv_crbt_list = (RecyclerView) vipContentView.findViewById(R.id.lv_crbt_list1);
        lv_crbt_list.setLayoutManager(new LinearLayoutManager(this));
        lv_crbt_list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

    }

    private void getCrbtList() {
        LogUtil.e("mine===>getCrbtList");
        dialog = new ProgressDialog(this);
        dialog.setCancelable(true);
        dialog.setMessage(getString(R.string.loading_data));
        dialog.show();
        // The request parameters come from the phone type of the stored number.
        new GetCrbtList().execute(new DisposableObserver<RingListDataEntity>() {
            @Override
            public void onNext(final RingListDataEntity value) {
                LogUtil.e("mine===>getCrbtList onNext value=" + value);

                // Switches to the main thread, since the result changes views.
                UIUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        List<RingEntity> list = value.getList();
                        // An empty list swaps in the "no ring" panel; this branch does not dismiss
                        // the dialog, so that is left to onComplete.
                        if(list.size() == 0) {
                            vipContentView.setVisibility(View.GONE);
                            notRingView.setVisibility(View.VISIBLE);
                        }else {
                            crbtAdapter = new CrbtAdapter(list, MyringActivity.this, MyringActivity.this);
                            lv_crbt_list.setAdapter(crbtAdapter);
                            // MOB numbers get their default ring name from a separate request. Any
                            // other type uses the first list entry, e.g. a list [A, B] shows "A".
                            int phoneType = PhoneNumberCheck.getInstance().getPhoneType(phone);
                            if(phoneType == Constant.PhoneType.MOB) {
                                getSystemRing();
                            } else {
                                tv_default_ring.setText(list.get(0).getName());
                            }

                            dialog.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                // On failure the dialog closes and the "no ring" panel replaces the list panel.
                UIUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        vipContentView.setVisibility(View.GONE);
                        notRingView.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onComplete() {

                // Dismisses without posting to the main thread, which also covers the empty-list
                // case above.
                dialog.dismiss();
            }
        }, GetCrbtList.Params.params(PhoneNumberCheck.getInstance().getPhoneType(phone)));

    }


    /**
     * Loads the default ring through WebJsAPI and shows its name.
     */
    public void getSystemRing() {
        // Wraps the callback API in an Observable that emits each result as onNext. The request
        // runs on the io scheduler and the result is observed on the main thread, so setText can
        // run directly.
        Observable.create(new ObservableOnSubscribe<MobBizOperateResultEntity>() {

            @Override
            public void subscribe(final ObservableEmitter<MobBizOperateResultEntity> e) throws Exception {
                WebJsAPI.getInstance(getApplication()).requestDefaultCrbtList(phone, new WebJsAPI.WebJsCallBack() {
                    @Override
                    public void onResult(MobBizOperateResultEntity t) {
                        e.onNext(t);
                    }
                });
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MobBizOperateResultEntity>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so onDestroy can stop delivery after the activity is gone.
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(MobBizOperateResultEntity value) {
                        // A null result, null data or an empty ring list leaves the shown name
                        // unchanged.
                        if (value != null) {
                            MobBizOperateResultEntity.Data data = value.getData();
                            if (data != null && !data.getRingEntities().isEmpty()) {
                                // Only the first ring entry is shown as the default.
                                RingEntity ringEntity = data.getRingEntities().get(0);
                                String name = ringEntity.getName();
                                tv_default_ring.setText(name);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing both subscriptions keeps late results and bus events from updating views after
        // the activity is destroyed.
        if (mDisposable != null) mDisposable.dispose();
        if (busDisposable != null) busDisposable.dispose();
    }

    @Override
    public void setCrbtSize(int crbtSize) {
        LogUtil.e("gbf===>"+ crbtSize);
        // Only a count of zero changes the screen; any other count leaves the list panel visible.
        if(crbtSize == 0) {
            vipContentView.setVisibility(View.GONE);
            notRingView.setVisibility(View.VISIBLE);
        }
    }
}
