/*
 * Shows music found on the device by MusicUtils.getMesicData2, with a scan prompt until a scan has
 * found something, and plays or stops tapped entries through the shared PlayerManager. initView,
 * run from onActivityCreated, adds both a list view and a scan view to the container. It then
 * reads the "musicData" preference to decide whether to load the list at once or leave only the
 * scan prompt visible. Tapping tv_scan runs the same query and records whether it found anything.
 * The click handler, player listener, RxBus subscription and visibility hook share list,
 * musicEntity and adapter, and the subscription is disposed in onDestroyView.
 */
package com.mibebex.ui.fragment;

import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.adapter.NativeMusiclistAdapter;
import com.mibebex.data.entity.MusicEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.event.RxBus;
import com.mibebex.player.OnPlayListener;
import com.mibebex.player.PlayerManager;
import com.mibebex.util.MusicUtils;
import com.mibebex.util.SPUtils;
import com.mibebex.util.UIUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class NativeMusicFragment extends Fragment implements View.OnClickListener {


    private FrameLayout fl_native_music;
    private ListView lv_native_ringlist;
    private View native_ring_list_view;
    private View scan_ring_list_view;
    private TextView tv_scan;
    private PlayerManager manager;
    /**
     * The entry most recently started by a tap, compared by song title in the click handler. It
     * starts as an empty entity so the first comparison has an object.
     */
    private MusicEntity musicEntity;
    NativeMusiclistAdapter adapter;
    private List<MusicEntity> list;
    /**
     * Set by the RxBus observer's onSubscribe and disposed in onDestroyView.
     */
    private Disposable disposable;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_nativemusic,null);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView has returned, so the inflated layout is already in the
        // activity's view hierarchy for initView's lookup.
        initView();
    }

    private void initView() {

        // The container is found through the activity rather than through this fragment's root
        // view.
        fl_native_music = (FrameLayout) getActivity().findViewById(R.id.fl_native_music);
        native_ring_list_view = LayoutInflater.from(getActivity()).inflate(R.layout.native_ring_list, null);
        scan_ring_list_view = LayoutInflater.from(getActivity()).inflate(R.layout.scan_ring_list, null);
        tv_scan = (TextView) scan_ring_list_view.findViewById(R.id.tv_scan);
        fl_native_music.addView(native_ring_list_view);
        fl_native_music.addView(scan_ring_list_view);
        lv_native_ringlist = (ListView) native_ring_list_view.findViewById(R.id.lv_native_ringlist);
        musicEntity = new MusicEntity();
        manager = PlayerManager.getInstance();
        // True when an earlier scan stored a non-empty result. When false, the list view is hidden
        // and only the scan view shows.
        if (SPUtils.getBooleanValue("musicData")) {

            MusicUtils.getMesicData2(getContext()).subscribe(new Consumer<List<MusicEntity>>() {
                @Override
                public void accept(List<MusicEntity> musicEntities) throws Exception {
                    // An empty result leaves both views, list and adapter as they were.
                    if (musicEntities.size() != 0) {//文件夹不为空
                        SPUtils.putBooleanValue("musicData",musicEntities.size()>0);
                        list = musicEntities;
                        native_ring_list_view.setVisibility(View.VISIBLE);
                        scan_ring_list_view.setVisibility(View.GONE);
                        adapter = new NativeMusiclistAdapter(getActivity(), list, RingtoneManager.TYPE_RINGTONE, true);
                        lv_native_ringlist.setAdapter(adapter);
                    }
                }
            });
        } else {
            native_ring_list_view.setVisibility(View.GONE);
        }
        tv_scan.setOnClickListener(this);
        lv_native_ringlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A tap on the row whose title equals the last started entry, while audio plays,
                // stops it; any other tap plays that row's path and makes it current.
                if (manager.isPlaying() && list.get(position).getSong().equals(musicEntity.getSong())) {
                    manager.stop();

                } else {//如果播放不是当前项，则播放当前项
                    manager.play(list.get(position).getPath());
                    musicEntity = list.get(position);
                }
                // Every row is reset to "0" before the tapped row gets "1", so one row is marked.
                // updataView then gets the player's state after the stop or play.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setState("0");
                }
                list.get(position).setState("1");
                adapter.updataView(manager.isPlaying());
            }
        });

        // Any RxBus post of this type stops playback, whichever fragment instance is posted. The
        // subscription is made with each view and disposed in onDestroyView.
        RxBus.getInstance().toObservable(NativeMusicFragment.class).subscribe(new Observer<NativeMusicFragment>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(NativeMusicFragment fragment) {
                if (manager != null) {
                    if (manager.isPlaying()) {
                        manager.stop();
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
        // onError shows a toast and, like onComplete, refreshes the rows with the player's current
        // state. onReset makes no change here.
        manager.setPlayListener(new OnPlayListener() {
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
            public void onError(Throwable e) {
                UIUtils.showToast("播放失败,换一首试下吧!");
                if (adapter != null) {
                    adapter.updataView(manager.isPlaying());
                }
            }

            @Override
            public void onComplete() {
                if (adapter != null) {
                    adapter.updataView(manager.isPlaying());
                }
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers an onSubscribe that never ran.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the fragment is hidden while audio plays, playback stops first, then the adapter,
        // if one exists, redraws as not playing.
        if (!isVisibleToUser){
            if (manager!= null){
                if (manager.isPlaying()) {
                    manager.stop();
                    if (adapter != null) {
                        adapter.updataView(false);
                    }
                }

            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_scan:
                MusicUtils.getMesicData2(getContext()).subscribe(new Consumer<List<MusicEntity>>() {
                    @Override
                    public void accept(List<MusicEntity> musicEntities) throws Exception {
                        // Any non-null result, even an empty one, switches to the list view and
                        // stores whether it was non-empty. Example: 0 items stores false and shows
                        // an empty list, so the next initView shows the scan prompt again.
                        if (musicEntities != null) {
                            SPUtils.putBooleanValue("musicData",musicEntities.size()>0);
                            list = musicEntities;
                            native_ring_list_view.setVisibility(View.VISIBLE);
                            scan_ring_list_view.setVisibility(View.GONE);
                            adapter = new NativeMusiclistAdapter(getActivity(), list, RingtoneManager.TYPE_RINGTONE, true);
                            lv_native_ringlist.setAdapter(adapter);
                        }else {
                            // A null result leaves the views unchanged and only shows this toast.
                            UIUtils.showToast("未检测到本地音乐！");                        }
                    }
                });

                break;
            default:
                break;
        }
    }


}
