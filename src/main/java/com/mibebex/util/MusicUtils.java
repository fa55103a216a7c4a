/*
 * Nothing is read until a subscriber arrives, and each subscription runs the media query again
 * from the start.
 */
package com.mibebex.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.mibebex.data.entity.MusicEntity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 本地音乐扫描
 */
public class MusicUtils {

    /**
     * Reads the device's music (MediaStore entries marked as music) on an io thread and emits the
     * list, possibly empty, once on the main thread: title as song, artist as singer, file path
     * as path.
     */
    public static Observable<List<MusicEntity>> getMesicData2(final Context context) {
        return Observable.create(new ObservableOnSubscribe<List<MusicEntity>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MusicEntity>> e) throws Exception {
                List<MusicEntity> musicEntities = new ArrayList<>();
                // The columns are asked for in the order title, artist, data, and the index-based
                // getString calls below rely on that order; the selection keeps rows whose music
                // flag is non-zero.
                Cursor cursor = context.getContentResolver().query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA},
                        MediaStore.Audio.Media.IS_MUSIC + " != 0", null,
                        MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
                // query may return null, for example when the provider is unavailable; an empty
                // list is emitted then instead of an error.
                if (cursor != null) {
                    // The finally block closes the cursor even when a read throws; the exception
                    // then reaches the subscriber's onError through Observable.create.
                    try {
                        while (cursor.moveToNext()) {
                            MusicEntity musicEntity = new MusicEntity();
                            musicEntity.setSong(cursor.getString(0));
                            musicEntity.setSinger(cursor.getString(1));
                            musicEntity.setPath(cursor.getString(2));
                            musicEntities.add(musicEntity);
                        }
                    } finally {
                        cursor.close();
                    }
                }
                // One list is emitted and completion follows, so a subscriber sees exactly one
                // item.
                e.onNext(musicEntities);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
