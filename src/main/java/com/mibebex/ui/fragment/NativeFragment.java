/*
 * Lists the system tones of one RingtoneManager type and lets the user tap a row to play or stop
 * it through the shared PlayerManager. loadData shows the loading page, reads "type" from the
 * arguments and calls getSystemRingtone. That method builds MusicEntity items on Schedulers.io,
 * then on the main thread shows the success page and attaches a NativeMusiclistAdapter to the list
 * that createSuccessPage inflated. The item click handler, the player callbacks and the lifecycle
 * hooks share musicData, musicEntity and adapter so that one row is marked as current. Playback
 * stops when the fragment is hidden or destroyed.
 */
package com.mibebex.ui.fragment;

import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.adapter.NativeMusiclistAdapter;
import com.mibebex.data.entity.MusicEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.player.OnPlayListener;
import com.mibebex.player.PlayerManager;
import com.mibebex.ui.widget.PageContainer;

import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NativeFragment extends BaseLoadDataFragment implements View.OnClickListener {


    private FrameLayout fl_native_music;
    private ListView lv_native_ringlist;
    private View native_ring_list_view;
    private TextView tv_scan;
    private PlayerManager manager;
    /**
     * The entry most recently started by a tap. Rows are matched against it by song title to
     * choose between stop and play.
     */
    private MusicEntity musicEntity;
    private NativeMusiclistAdapter adapter;
    /**
     * Filled by getSystemRingtone and read by list position in the click handler. Positions line
     * up because the adapter is built from the list this field refers to.
     */
    private List<MusicEntity> musicData;

    @Override
    protected void loadData() {
        showPageByState(PageContainer.PageState.LOADING);
        // The "type" argument must be present and hold an Integer, or unboxing throws. It picks
        // the kind of system tones listed (RingtoneManager type), and goes on to the adapter.
        int type = (int) getArguments().getSerializable("type");
        getSystemRingtone(type);
    }



    @Override
    protected void onRefreshBegin(PtrFrameLayout frame) {


    }

    @Override
    protected void reloadData() {

    }

    @Override
    protected View createSuccessPage() {


            View view = View.inflate(getContext(), R.layout.frag_nativemusic , null);
            fl_native_music = (FrameLayout) getViewById(view,R.id.fl_native_music);
            native_ring_list_view = LayoutInflater.from(getActivity()).inflate(R.layout.native_ring_list, null);
            fl_native_music.addView(native_ring_list_view);
            lv_native_ringlist = (ListView) native_ring_list_view.findViewById(R.id.lv_native_ringlist);
            lv_native_ringlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A tap on the row whose title equals the last started entry, while audio
                    // plays, stops it; any other tap plays that row. Example: row 2 is playing, so
                    // tapping row 2 stops it, while tapping row 3 plays row 3's path and makes row
                    // 3 the current entry. Because the match is by title, two rows with the same
                    // title count as one.
                    if (manager.isPlaying() && musicData.get(position).
                            getSong().equals(musicEntity.getSong())) {
                        manager.stop();

                    } else {//如果播放不是当前项，则播放当前项
                        manager.play(musicData.get(position).getPath());

                        musicEntity = musicData.get(position);


                    }
                    // Every state is reset to "0" before the tapped row gets "1", so exactly one
                    // row carries "1". After a stop the tapped row still holds "1", but updataView
                    // receives false.
                    for (int i = 0; i < musicData.size(); i++) {
                        musicData.get(i).setState("0");
                    }
                    musicData.get(position).setState("1");
                    adapter.updataView(manager.isPlaying());

                }
            });
            // An empty entity, so the first tap has an object whose getSong can be compared.
            musicEntity = new MusicEntity();
            manager = PlayerManager.getInstance();
            // onReset and onComplete clear the playing display. The adapter null checks cover
            // callbacks that arrive before the scan has delivered an adapter.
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
                    if (adapter != null) {
                        adapter.updataView(false);
                    }
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onComplete() {
                    if (adapter != null) {

                        adapter.updataView(false);
                    }
                }
            });

        return view;

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Playback is stopped only when something is playing and the adapter exists to be
        // refreshed.
        if (manager != null) {
            if (manager.isPlaying()) {
                if (adapter!=null) {
                    manager.stop();
                    adapter.updataView(false);
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            if (manager != null) {
                if (manager.isPlaying()) {
                    if (adapter != null) {
                        manager.stop();
                        adapter.updataView(false);
                    }
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_scan:

                break;

            default:
                break;
        }
    }

    public void getSystemRingtone(final int type) {
        Observable.create(new ObservableOnSubscribe<List<MusicEntity>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MusicEntity>> e) throws Exception {
                 musicData = new ArrayList<>();//装载RingtoneManager铃声数据

                // This local RingtoneManager shadows the PlayerManager field of the same name
                // inside this method.
                RingtoneManager manager = new RingtoneManager(getContext());
                manager.setType(type);
                Cursor cursor = manager.getCursor();
                // getRingtone(i) and getRingtoneUri(i) use the same cursor position, so each title
                // is paired with its own URI.
                for (int i = 0; i < cursor.getCount(); i++) {
                    Ringtone ringtone = manager.getRingtone(i);
                    // If the fragment is detached mid-scan, the cursor is closed and nothing is
                    // emitted, so neither consumer runs.
                    if (getContext() ==null){
                        cursor.close();
                        return;
                    }

                    // A tone is kept only if its title has no character in the isChinese range,
                    // contains no dot and is not empty. Example: "Beep.ogg" splits into 2 pieces
                    // and is skipped, while "Beep" gives 1 piece and is kept.
                    if (!isChinese(ringtone.getTitle(getContext())) && ringtone.getTitle(getContext()).split("\\.").length == 1 && !TextUtils.isEmpty(ringtone.getTitle(getContext()))) {
                        MusicEntity musicEntity = new MusicEntity();
                        musicEntity.setSong(ringtone.getTitle(getContext()));
                        // The stored path is the tone's content URI string, which the click
                        // handler later passes to manager.play.
                        musicEntity.setPath(manager.getRingtoneUri(i).toString());
                        musicData.add(musicEntity);

                    }
                }
                // The whole list is emitted once, after the loop finishes.
                e.onNext(musicData);
                cursor.close();
            }
        }).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<List<MusicEntity>>() {
                    @Override
                    public void accept(List<MusicEntity> ringEntities) throws Exception {

                        // This relies on lv_native_ringlist having already been set by
                        // createSuccessPage.
                        showPageByState(PageContainer.PageState.SUCCESS);
                        adapter = new NativeMusiclistAdapter(getActivity(), ringEntities, type, false);
                        lv_native_ringlist.setAdapter(adapter);


                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed scan shows the error page instead of reaching RxJava's global
                        // handler.
                        showPageByState(PageContainer.PageState.ERROR);
                    }
                });

    }


    /**
     * Returns true if any character of str falls in U+4E00 to U+9FA5; the pattern is compiled
     * again on each call. Example: "abc" has no match, so the result is false.
     */
    public static boolean isChinese(String str) {
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        return m.find();
    }
}
