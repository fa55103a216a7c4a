/*
 * Shows one saved list from DiyDao, in the reverse of the DAO's order, as a ListView where a tap
 * either plays or stops that entry through the shared PlayerManager or, in editing mode, toggles
 * its selection for deletion. Widgets are looked up on the host activity in onActivityCreated, and
 * the adapter, item listener, DiyEvent subscription and player listener are created only when the
 * DAO returns entries, so adapter stays null for an empty list. A DiyEvent on RxBus turns editing
 * mode on for page index 0 and off otherwise. setUserVisibleHint and onDestroyView stop playback,
 * and the bottom bar offers select-all, a confirmed delete and a jump to HomeActivity.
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

public class MyCutFragment extends Fragment implements View.OnClickListener {


    /**
     * Passed to the adapter; select and play flags are written onto its entries and the adapter is
     * then refreshed so the rows reflect them.
     */
    private List<SaveRingEntity> list;
    private TextView tv_ctu_select;
    private RelativeLayout rl_cut_select;
    private DiylistAdapter adapter;
    private TextView tv_cut_delete;
    private DiyDao diyDao;
    private PlayerManager playerManager;
    /**
     * Entry most recently started with play(); a tap on an entry with the same name while the
     * player is playing stops it instead of restarting it.
     */
    private SaveRingEntity ringEntity;
    private ListView lv_cut_list;
    private LinearLayout ll_null;
    private TextView tv_cut_diy;
    /**
     * When true, item taps toggle selection rather than play; set from DiyEvent and reset to false
     * whenever the page becomes visible.
     */
    private Boolean select_state = false;
    /**
     * Kept from onSubscribe so onDestroyView can dispose it.
     */
    private Disposable disposable;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The returned view is attached by the fragment manager; the widgets are looked up from
        // the activity in onActivityCreated, after that attachment.
        View view = inflater.inflate(R.layout.frag_cut, null, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getActivity().findViewById searches the activity's whole view tree and returns the first
        // view with each id, so it finds these widgets only once the fragment view is attached.
        lv_cut_list = (ListView) getActivity().findViewById(R.id.lv_cut_list);
        tv_ctu_select = (TextView) getActivity().findViewById(R.id.tv_ctu_select);
        rl_cut_select = (RelativeLayout) getActivity().findViewById(R.id.rl_cut_select);
        tv_cut_delete = (TextView) getActivity().findViewById(R.id.tv_cut_delete);
        ll_null = (LinearLayout) getActivity().findViewById(R.id.ll_null);
        tv_cut_diy = (TextView) getActivity().findViewById(R.id.tv_cut_diy);
        tv_ctu_select.setOnClickListener(this);
        tv_cut_delete.setOnClickListener(this);
        tv_cut_diy.setOnClickListener(this);
        diyDao = new DiyDao(getContext());
        // The "0" key picks which saved list this page shows; MyReadFragment asks for "1" instead.
        list = diyDao.getList("0");

        playerManager = PlayerManager.getInstance();
        ringEntity = new SaveRingEntity();
        // With no entries only the empty-state view is shown; nothing in the else branch runs, so
        // there is no adapter, item listener, DiyEvent subscription or player listener.
        if (list == null || list.size() == 0) {
            ll_null.setVisibility(View.VISIBLE);
        } else {
            // Reversed in place so the DAO's last entry becomes row 0; for DAO order [a, b, c] the
            // rows read c, b, a, and every position below indexes this reversed list.
            Collections.reverse(list);
            adapter = new DiylistAdapter(list, getContext(), false, 1);
            lv_cut_list.setAdapter(adapter);
            lv_cut_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (select_state) {

                        // Editing mode: flip the tapped entry's select flag and colour the delete
                        // button by that flag alone; the loop below then recomputes the button
                        // from the whole list.
                        list.get(position).setSelect(!list.get(position).getSelect());
                        tv_cut_delete.setTextColor(list.get(position).getSelect() ? getResources().getColor(R.color.mine_tab_color) : getResources().getColor(R.color.ring_name));
                        //得到第一个可视Item的位置
                        int visibleFirstPosi = lv_cut_list.getFirstVisiblePosition();
                        //得到Item的位置,Item为你要修改的界面
                        int IWant = position;
                        View iRecyclerView;
                        // Only rows at or after the first visible position trigger the adapter
                        // refresh into selection display.
                        if (IWant >= visibleFirstPosi) {
                            iRecyclerView = lv_cut_list.getChildAt(IWant - visibleFirstPosi);
                            //调用getView就是你要修改的界面
                            adapter.updateView(true, false);
                        }

                        // Enables delete at the first selected entry and stops; each unselected
                        // entry seen before it greys and disables the button, so flags [false,
                        // true, false] end enabled and a list with nothing selected ends disabled.
                        for (SaveRingEntity entity : list) {

                            if (entity.getSelect()) {
                                tv_cut_delete.setEnabled(true);
                                tv_cut_delete.setTextColor(getResources().getColor(R.color.mine_tab_color));
                                break;
                            } else {
                                tv_cut_delete.setTextColor(getResources().getColor(R.color.ring_name));
                                tv_cut_delete.setEnabled(false);
                            }

                        }

                        // Any single tap clears the select-all state, so the label goes back to
                        // the select-all text even if every entry is now selected.
                        tv_ctu_select.setSelected(false);
                        tv_ctu_select.setText(tv_ctu_select.isSelected() ? "全不选" : "全选");
                    } else {
                        // Play mode: a tap on the entry currently playing, matched by name against
                        // ringEntity, stops it; any other tap plays that entry's url and records
                        // it as ringEntity.
                        if (playerManager.isPlaying() && list.get(position).getName().equals(ringEntity.getName())) {
                            playerManager.stop();
                        } else {
                            playerManager.play(list.get(position).getUrl());
                            ringEntity = list.get(position);
                        }
                        // Only the tapped row is marked "1"; updateView then draws it as playing
                        // or stopped according to isPlaying() after the call above.
                        for (int i=0;i<list.size();i++){
                            list.get(i).setIsPlay("0");
                        }
                        list.get(position).setIsPlay("1");
                        adapter.updateView(false, playerManager.isPlaying());
                    }
                }
            });


            // Each DiyEvent first stops playback, then switches editing mode on or off.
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
                    // Editing turns on only for page index 0 with the editer flag set; any other
                    // event hides the bar, shows the empty view if the list has emptied, and
                    // copies the flag into select_state as it is.
                    if (value.getCurrentItem() == 0 && value.getEditer()) {
                        select_state = value.getEditer();
                        rl_cut_select.setVisibility(View.VISIBLE);
                        adapter.updateView(true, false);
                    } else {
                        if (list == null || list.size() == 0) {
                            ll_null.setVisibility(View.VISIBLE);
                        }

                        select_state = value.getEditer();
                        adapter.updateView(false, false);
                        rl_cut_select.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onComplete() {

                }
            });

            // Every callback here is empty, so player completion or errors do not redraw this
            // list.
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

                }

                @Override
                public void onError(Throwable e) {

                }

            });

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //这个是不可见的时候干的事
        if (isVisibleToUser == false) {
            // On leaving the page the selection display and bar are dropped and playback stops; a
            // non-null adapter means onActivityCreated already found rl_cut_select.
            if (adapter != null) {
                adapter.updateView(false, false);
                rl_cut_select.setVisibility(View.GONE);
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
        // Stops whatever the shared player is playing, whichever page started it.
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
            // The select-all button's selected state is applied to every entry, the delete
            // button's enabled state and colour, and the label.
            case R.id.tv_ctu_select:
                tv_ctu_select.setSelected(!tv_ctu_select.isSelected());
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setSelect(tv_ctu_select.isSelected());

                }
                tv_cut_delete.setEnabled(tv_ctu_select.isSelected());
                tv_ctu_select.setText(tv_ctu_select.isSelected() ? "全不选" : "全选");
                tv_cut_delete.setTextColor(tv_ctu_select.isSelected() ? getResources().getColor(R.color.mine_tab_color) : getResources().getColor(R.color.ring_name));
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_cut_delete:
                // Nothing is removed until the confirmation dialog's right button is clicked.
                PromptDialog.Builder builder = new PromptDialog.Builder(getContext());
                builder.setContent(UIUtils.getString(R.string.delete_read));
                builder.setRightButtonClickListener(new PromptDialog.RightButtonClickListener() {
                    @Override
                    public void onRightButtonClicked(View view) {
                        // The explicit iterator allows removal while walking the list; an entry
                        // leaves the DAO and the list only if U.deleteFile on its url returns
                        // true, otherwise it stays, still selected.
                        for (Iterator<SaveRingEntity> iterator = list.iterator(); iterator.hasNext(); ) {
                            SaveRingEntity value = iterator.next();
                            if (value.getSelect()) {
                                if (U.deleteFile(value.getUrl())) {
                                    diyDao.remove(value.getName());
                                    iterator.remove();
                                }
                            }
                        }
                        // When every entry is gone the bar is hidden, the empty view shown, and a
                        // MyDiyActivity instance is sent on RxBus for its subscribers.
                        if (list.size() == 0) {
                            rl_cut_select.setVisibility(View.GONE);
                            ll_null.setVisibility(View.VISIBLE);
                            RxBus.getInstance().send(new MyDiyActivity());
                        }
                        // Runs whether or not the list emptied, so partial deletes also redraw.
                        adapter.notifyDataSetChanged();
                    }
                });
                PromptDialog promptDialog = builder.build();
                promptDialog.show();
                break;
            case R.id.tv_cut_diy:
                // The HomeActivity start is requested first, then a SubjectEvent tagged "diy_tag"
                // with page 2 is posted on RxBus and the click is logged with a page label.
                startActivity(new Intent(getActivity(), HomeActivity.class));
                SubjectEvent event = new SubjectEvent();
                event.setTag("diy_tag");
                event.setPage(2);
                RxBus.getInstance().send(event);
                LogReportManager.getInstance().reportLog("click_make_diy_ring", "我的DIY页");
                break;
            default:
                break;
        }
    }
}
