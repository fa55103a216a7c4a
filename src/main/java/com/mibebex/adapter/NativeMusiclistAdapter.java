/*
 * Lists MusicEntity songs as numbered rows and lets the user either apply a song as the device
 * ringtone of the given type or open it in EditRingActivity for cutting. The isCut flag decides
 * which of the two action buttons every row shows. The isPlay flag decides, for rows whose state
 * is "1", whether the play icon replaces the rank number. Both flags are shared by all rows:
 * updataView and notifyData change them and call notifyDataSetChanged, so visible rows are rebound
 * through getView and then setData.
 */
package com.mibebex.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.entity.MusicEntity;
import com.mibebex.event.RxBus;
import com.mibebex.ui.activity.EditRingActivity;
import com.mibebex.ui.fragment.NativeMusicFragment;
import com.mibebex.util.UIUtils;

import java.util.List;

public class NativeMusiclistAdapter extends BaseAdapter {

    private List<MusicEntity> list;
    public Context context;
    /**
     * Passed unchanged to RingtoneManager.setActualDefaultRingtoneUri, so it must be one of that
     * class's ringtone type constants.
     */
    private int type;
    /**
     * Unboxed in setData, so passing null here or to notifyData throws NullPointerException on the
     * next bind.
     */
    private Boolean isCut;
    /**
     * Starts false, so no row shows the play icon until updataView(true) is called.
     */
    private Boolean isPlay = false;

    public NativeMusiclistAdapter(Context context, List<MusicEntity> list, int type, Boolean isCut) {
        this.list = list;
        this.context = context;
        this.type = type;
        this.isCut = isCut;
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
        ViewHodler hodler;
        if (convertView == null) {
            hodler = new ViewHodler();
            convertView = LayoutInflater.from(context).inflate(R.layout.holder_music_item_view, null);
            hodler.tv_rank = (TextView) convertView.findViewById(R.id.tv_rank);
            hodler.tv_ring_name = (TextView) convertView.findViewById(R.id.tv_ring_name);
            hodler.tv_ring_singer = (TextView) convertView.findViewById(R.id.tv_ring_singer);
            hodler.tv_update_ring = (TextView) convertView.findViewById(R.id.tv_update_ring);
            hodler.iv_play = (ImageView) convertView.findViewById(R.id.iv_play);
            hodler.tv_select_ring = (TextView) convertView.findViewById(R.id.tv_select_ring);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }

        // Binding reads the adapter-wide isPlay at this moment, so a later change appears only
        // after a rebind.
        setData(hodler, position, isPlay);
        return convertView;
    }

    private void setData(final ViewHodler hodler, final int pos, final Boolean isPlaying) {
        // The rank is one-based: position 0 shows "1", position 9 shows "10".
        hodler.tv_rank.setText("" + (pos + 1));
        hodler.tv_ring_name.setText(list.get(pos).getSong());
        hodler.tv_ring_singer.setText(list.get(pos).getSinger());

        if (isCut) {
            hodler.tv_select_ring.setVisibility(View.VISIBLE);
            hodler.tv_update_ring.setVisibility(View.GONE);
        } else {
            hodler.tv_select_ring.setVisibility(View.GONE);
            hodler.tv_update_ring.setVisibility(View.VISIBLE);
        }
        // Only a state exactly equal to "1" enters the playing branch. A null, empty or other
        // value resets the row to show its rank, which clears icon visibility left on a recycled
        // row by a previous item.
        if (!TextUtils.isEmpty(list.get(pos).getState()) && list.get(pos).getState().equals("1")) {
            UIUtils.runOnMainThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            // isPlaying is the same flag for every row, so all rows in state "1"
                            // show the same icon.
                            if (isPlaying) {
                                hodler.iv_play.setVisibility(View.VISIBLE);
                                hodler.tv_rank.setVisibility(View.GONE);
                                hodler.iv_play.setImageResource(R.drawable.home_btn_play);
                            } else {
                                hodler.iv_play.setVisibility(View.GONE);
                                hodler.tv_rank.setVisibility(View.VISIBLE);
                                hodler.iv_play.setImageResource(R.drawable.home_btn_stop);
                            }
                        }
                    }
            );


        } else {
            hodler.iv_play.setVisibility(View.GONE);
            hodler.tv_rank.setVisibility(View.VISIBLE);
            hodler.iv_play.setImageResource(R.drawable.home_btn_stop);
        }

        // Listeners are recreated on every bind so they capture the current pos; this replaces the
        // listener left on a recycled view.
        hodler.tv_update_ring.setOnClickListener(

                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // From API 23 on, changing the system ringtone requires the write-settings
                        // grant that Settings.System.canWrite checks. Without it, this tap only
                        // opens the system grant screen for this package, and the user must tap
                        // again after granting. Below API 23 the ringtone is set at once.
                        if (Build.VERSION.SDK_INT >= 23) {
                            if (!Settings.System.canWrite(context)) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                intent.setData(Uri.parse("package:" + context.getPackageName()));
                                // NEW_TASK lets startActivity work when context is not an
                                // Activity.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } else {
                                //有了权限，具体的动作
                                RingtoneManager.setActualDefaultRingtoneUri(context, type, Uri.parse(list.get(pos).getPath()));
                                UIUtils.showToast("设置成功");
                            }
                        } else {
                            RingtoneManager.setActualDefaultRingtoneUri(context, type, Uri.parse(list.get(pos).getPath()));
                            UIUtils.showToast("设置成功");
                        }

                    }
                }
        );

        hodler.tv_select_ring.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //获取格式
                        String format = list.get(pos).getPath();
                        // The extension is the text after the last dot, compared case-sensitively.
                        // "song.flac" is rejected, but "song.FLAC" passes. A path with no dot also
                        // passes, because lastIndexOf returns -1 and the whole path is compared.
                        if (format.substring(format.lastIndexOf(".") + 1).equals("flac")) {
                            UIUtils.showToast("目前暂不支持改格式的剪辑");
                            return;
                        }

                        // A new NativeMusicFragment instance is posted on the RxBus before the
                        // editor starts, so subscribers to that type are notified first.
                        RxBus.getInstance().send(new NativeMusicFragment());
                        // The song path is passed as the data URI of an ACTION_EDIT intent, and
                        // setClass makes it an explicit intent for EditRingActivity.
                        Intent innerIntent = new Intent(Intent.ACTION_EDIT, Uri.parse(list.get(pos).getPath()));
                        innerIntent.setClass(context, EditRingActivity.class);
                        context.startActivity(innerIntent);

                        // After the editor is launched, the tapped row goes back to showing its
                        // rank instead of the play icon.
                        hodler.iv_play.setVisibility(View.GONE);
                        hodler.tv_rank.setVisibility(View.VISIBLE);
                        hodler.iv_play.setImageResource(R.drawable.btn_play);

                    }
                }
        );

    }

    /**
     * Sets the shared play flag and rebinds all rows.
     */
    public void updataView(Boolean isPlay) {
        this.isPlay = isPlay;
        notifyDataSetChanged();
    }

    /**
     * Switches all rows between showing the select (cut) button and the update (set ringtone)
     * button.
     */
    public void notifyData(Boolean isCut) {
        this.isCut = isCut;
        notifyDataSetChanged();
    }

    /**
     * Caches one row's views so a recycled row is rebound without repeated lookups.
     */
    public class ViewHodler {
        private TextView tv_rank;
        private ImageView iv_play;
        private TextView tv_ring_name;
        private TextView tv_ring_singer;
        private TextView tv_update_ring;
        private TextView tv_select_ring;
    }

}
