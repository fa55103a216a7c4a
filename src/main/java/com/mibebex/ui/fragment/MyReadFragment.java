/*
 * Shows the second saved list from DiyDao in the reverse of the DAO's order, letting a tap play or
 * stop an entry on the shared PlayerManager or, in editing mode, toggle it for deletion. Setup in
 * onActivityCreated runs only when the DAO returns entries; then the fragment also sets a player
 * listener that redraws the list when playback completes or fails. DiyEvents on RxBus turn editing
 * on for page index 1 and off otherwise. Leaving the page or destroying the view stops playback,
 * and the bottom bar offers select-all, a confirmed delete that greys the button afterwards, and a
 * jump to HomeActivity.
 */
package com.mibebex.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.adapter.DiylistAdapter;
import com.mibebex.data.db.DiyDao;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.data.entity.SaveRingEntity;
import com.mibebex.dialog.PromptDialog;
import com.mibebex.event.DiyEvent;
import com.mibebex.event.RxBus;
import com.mibebex.event.SubjectEvent;
import com.mibebex.manager.LogReportManager;
import com.mibebex.player.OnPlayListener;
import com.mibebex.player.PlayerManager;
import com.mibebex.ui.activity.HomeActivity;
import com.mibebex.ui.activity.MyDiyActivity;
import com.mibebex.util.U;
import com.mibebex.util.UIUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MyReadFragment extends Fragment implements View.OnClickListener {
    /**
     * Passed to the adapter; select and play flags are set on its entries before the adapter is
     * refreshed.
     */
    private List<SaveRingEntity> list;
    private RelativeLayout rl_dialog;
    private TextView tv_all_select;
    private DiylistAdapter diylistAdapter;
    private TextView tv_delete;
    private DiyDao diyDao;
    private PlayerManager playerManager;
    private ListView lv_read_list;
    /**
     * Entry last passed to play(); compared by name to decide whether a tap stops or plays.
     */
    private SaveRingEntity ringEntity;
    private LinearLayout ll_null;
    private TextView tv_read_diy;
    /**
     * When true, taps toggle selection instead of playing; DiyEvent sets it and becoming visible
     * resets it to false.
     */
    private Boolean select_state = false;
    private Boolean isCreate=false;
    /**
     * Kept from onSubscribe so onDestroyView can dispose it.
     */
    private Disposable disposable;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Attached later by the fragment manager; widgets are looked up from the activity in
        // onActivityCreated once attached.
        View view = inflater.inflate(R.layout.frag_read, null, false);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreate=true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lookups search the activity's whole view tree and take the first view with each id; the
        // empty view here uses ll_read_null.
        lv_read_list = (ListView) getActivity().findViewById(R.id.lv_read_list);
        tv_all_select = (TextView) getActivity().findViewById(R.id.tv_all_select);
        rl_dialog = (RelativeLayout) getActivity().findViewById(R.id.rl_dialog);
        tv_delete = (TextView) getActivity().findViewById(R.id.tv_delete);
        ll_null = (LinearLayout) getActivity().findViewById(R.id.ll_read_null);
        tv_read_diy = (TextView) getActivity().findViewById(R.id.tv_read_diy);
        tv_all_select.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        tv_read_diy.setOnClickListener(this);
        diyDao = new DiyDao(getContext());
        ringEntity = new SaveRingEntity();
        playerManager = PlayerManager.getInstance();
        // The "1" key picks this page's list; MyCutFragment asks for "0".
        list = diyDao.getList("1");
        // An empty result shows only the empty-state view and skips the adapter, listeners and
        // subscription, leaving diylistAdapter null.
        if (list == null || list.size() == 0) {
            ll_null.setVisibility(View.VISIBLE);
        } else {
            // Reversed in place, so for DAO order [a, b, c] row 0 is c and each position indexes
            // the reversed list.
            Collections.reverse(list);
            diylistAdapter = new DiylistAdapter(list, getContext(), false, 0);
            lv_read_list.setAdapter(diylistAdapter);
            lv_read_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (select_state) {
                        // Editing mode: flip the tapped entry's select flag and colour delete by
                        // it; the loop below recomputes the button from every entry.
                        list.get(position).setSelect(!list.get(position).getSelect());
                        tv_delete.setTextColor(list.get(position).getSelect() ? getResources().getColor(R.color.mine_tab_color) : getResources().getColor(R.color.ring_name));
                        //得到第一个可视Item的位置
                        int visibleFirstPosi = lv_read_list.getFirstVisiblePosition();
                        //得到Item的位置,Item为你要修改的界面
                        int IWant = position;
                        View iRecyclerView;
                        // Only rows at or after the first visible position trigger the refresh
                        // into selection display.
                        if (IWant >= visibleFirstPosi) {
                            iRecyclerView = lv_read_list.getChildAt(IWant - visibleFirstPosi);
                            //调用getView就是你要修改的界面
                            diylistAdapter.updateView(true, false);
                        }

                        // Stops at the first selected entry with delete enabled; entries before it
                        // grey and disable the button, so [false, false, true] ends enabled and no
                        // selection ends disabled.
                        for (SaveRingEntity entity : list) {

                            if (entity.getSelect()) {
                                tv_delete.setEnabled(true);
                                tv_delete.setTextColor(getResources().getColor(R.color.mine_tab_color));
                                break;
                            } else {
                                tv_delete.setTextColor(getResources().getColor(R.color.ring_name));
                                tv_delete.setEnabled(false);
                            }

                        }

                        // A single tap always clears select-all, returning its label to the
                        // select-all text.
                        tv_all_select.setSelected(false);
                        tv_all_select.setText(tv_all_select.isSelected() ? "全不选" : "全选");
                    } else {
                        // Play mode: tapping the entry currently playing (same name as ringEntity)
                        // stops it; any other tap plays its url and records it.
                        if (playerManager.isPlaying() && list.get(position).getName().equals(ringEntity.getName())) {
                            playerManager.stop();
                        } else {
                            playerManager.play(list.get(position).getUrl());
                            ringEntity = list.get(position);
                        }
                          // Only the tapped row is marked "1"; updateView draws it from
                          // isPlaying() as it stands after the stop or play above.
                          for (int i=0;i<list.size();i++){
                            list.get(i).setIsPlay("0");
                        }
                        list.get(position).setIsPlay("1");
                        diylistAdapter.updateView(false, playerManager.isPlaying());

                    }
                }
            });

            // Set on the shared PlayerManager; only onComplete and onError act, the rest are
            // empty.
            playerManager.setPlayListener(new OnPlayListener() {
                @Override
                public void onPrepared(RingEntity ringEntity) {

                }

                @Override
                public void onStart() {

                }

                @Override
                public void onStop() {

                }

                @Override
                public void onReset() {

                }

                @Override
                public void onComplete() {
                    // After playback finishes, redraw rows from the player's current isPlaying()
                    // state.
                    diylistAdapter.updateView(false, playerManager.isPlaying());
                }

                @Override
                public void onError(Throwable e) {
                    // On a playback error the user sees a toast and the rows are redrawn from
                    // isPlaying().
                    UIUtils.showToast("播放失败,换一首试下吧!");
                    diylistAdapter.updateView(false, playerManager.isPlaying());
                }
            });

            // Each DiyEvent first stops playback, then switches editing mode.
            RxBus.getInstance().toObservable(DiyEvent.class).subscribe(new Observer<DiyEvent>() {
                @Override
                public void onSubscribe(Disposable d) {
                    disposable = d;
                }

                @Override
                public void onNext(DiyEvent value) {
                    if (playerManager != null && playerManager.isPlaying()) {
                        playerManager.stop();
                    }
                    // Editing turns on only for page index 1 with the editer flag set; other
                    // events hide the bar, show the empty view if the list emptied, and copy the
                    // flag into select_state unchanged.
                    if (value.getCurrentItem() == 1 && value.getEditer()) {
                        select_state = value.getEditer();
                        rl_dialog.setVisibility(View.VISIBLE);
                        diylistAdapter.updateView(true, false);
                    } else {
                        if (list == null || list.size() == 0) {
                            ll_null.setVisibility(View.VISIBLE);
                        }
                        select_state = value.getEditer();
                        diylistAdapter.updateView(false, false);
                        rl_dialog.setVisibility(View.GONE);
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
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //这个是不可见的时候干的事
        if (isVisibleToUser == false) {
            // diylistAdapter is non-null only after onActivityCreated found the views, so
            // rl_dialog is set here; it also keeps early or empty-list calls from touching the
            // adapter.
            if (diylistAdapter != null) {
                diylistAdapter.updateView(false, false);
                rl_dialog.setVisibility(View.GONE);
            }
            if (playerManager != null && playerManager.isPlaying()) {
                playerManager.stop();
            }
        } else {
            //这个是可见的时候干的事
            select_state = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops whatever the shared player is playing when this view goes away.
        if (playerManager != null && playerManager.isPlaying()) {
            playerManager.stop();
        }
        // The DiyEvent subscription made with this view goes with it.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_delete:
                // Deletion waits for the confirmation dialog's right button.
                PromptDialog.Builder builder = new PromptDialog.Builder(getContext());
                builder.setContent(UIUtils.getString(R.string.delete_read));
                builder.setRightButtonClickListener(new PromptDialog.RightButtonClickListener() {
                    @Override
                    public void onRightButtonClicked(View view) {
                        // The iterator allows removal mid-walk; an entry is removed from the DAO
                        // and list only when U.deleteFile on its url returns true, otherwise it
                        // stays selected.
                        for (Iterator<SaveRingEntity> iterator = list.iterator(); iterator.hasNext(); ) {
                            SaveRingEntity value = iterator.next();
                            if (value.getSelect()) {
                                if (U.deleteFile(value.getUrl())) {
                                    diyDao.remove(value.getName());
                                    iterator.remove();
                                }
                            }
                        }
                        // Emptying the list hides the bar, shows the empty view and sends a
                        // MyDiyActivity instance on RxBus.
                        if (list.size() == 0) {
                            rl_dialog.setVisibility(View.GONE);
                            ll_null.setVisibility(View.VISIBLE);
                            RxBus.getInstance().send(new MyDiyActivity());
                        }
                        // Delete is greyed after every confirmed delete, even if some selected
                        // entries remain because their files were not deleted.
                        tv_delete.setTextColor(getResources().getColor(R.color.ring_name));
                        diylistAdapter.notifyDataSetChanged();

                    }
                });
                PromptDialog promptDialog = builder.build();
                promptDialog.show();
                break;
            case R.id.tv_all_select:
                // The toggled selected state is applied to every entry, then drives the label,
                // delete's enabled state and its colour.
                tv_all_select.setSelected(!tv_all_select.isSelected());
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setSelect(tv_all_select.isSelected());
                }
                diylistAdapter.notifyDataSetChanged();
                tv_all_select.setText(tv_all_select.isSelected() ? "全不选" : "全选");
                tv_delete.setEnabled(tv_all_select.isSelected());
                tv_delete.setTextColor(tv_all_select.isSelected() ? getResources().getColor(R.color.mine_tab_color) : getResources().getColor(R.color.ring_name));
                break;
            case R.id.tv_read_diy:
                // Requests HomeActivity, then posts a SubjectEvent tagged "diy_tag" with page 2 on
                // RxBus and logs the click without a page label.
                startActivity(new Intent(getActivity(), HomeActivity.class));
                SubjectEvent event = new SubjectEvent();
                event.setTag("diy_tag");
                event.setPage(2);
                RxBus.getInstance().send(event);
                LogReportManager.getInstance().reportLog("click_make_diy_ring");
                break;
            default:
                break;
        }

    }


}
