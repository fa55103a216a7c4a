/*
 * Lists ringtone file names from history and lets the user make one the phone's ringtone. Each row
 * shows the name and an update button; the delete icon is always hidden. Tapping update opens a
 * confirmation prompt. Confirming resolves the name inside FileManager's music directory and
 * passes the file and the adapter's type to RingManager.setRingtone, or shows a failure toast if
 * the file is gone.
 */
package com.mibebex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.cache.FileManager;
import com.mibebex.dialog.PromptDialog;
import com.mibebex.manager.RingManager;
import com.mibebex.util.UIUtils;

import java.io.File;
import java.util.List;

public class HistoryRingAdapter extends BaseAdapter {


    public List<String> list;
    public Context context;
    private int type;


    /**
     * type is forwarded unchanged to setRingtone to select which ringtone is replaced.
     */
    public HistoryRingAdapter(List<String> list, Context context,int type) {
        this.list = list;
        this.context = context;
        this.type = type;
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
        ViewHodler hodler = null;
        // Rows are recycled: the holder is stored as the view tag once and read back for reused
        // views.
        if(convertView==null){
            hodler = new ViewHodler();
            convertView = LayoutInflater.from(context).inflate(R.layout.holder_history_search_item, null);
            hodler.iv_delete_history = (ImageView) convertView.findViewById(R.id.iv_delete_history);
            hodler.tv_history_text = (TextView) convertView.findViewById(R.id.tv_history_text);
            hodler.tv_update_ring = (TextView) convertView.findViewById(R.id.tv_update_ring);
            hodler.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
            convertView.setTag(hodler);
        }else{
            hodler = (ViewHodler) convertView.getTag();
        }
        // Visibility is set on every bind, because a recycled view keeps whatever state it had
        // before.
        hodler.tv_update_ring.setVisibility(View.VISIBLE);
        hodler.tv_history_text.setText(list.get(position).toString());
        hodler.iv_delete_history.setVisibility(View.GONE);
        // The listener is replaced on each bind, so a recycled row always acts on its current
        // position.
        hodler.tv_update_ring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromptDialog.Builder builder = new PromptDialog.Builder(context);
                builder.setContent("确定更换为当前来电铃声？");
                builder.setRightButtonClickListener(new PromptDialog.RightButtonClickListener() {
                    @Override
                    public void onRightButtonClicked(View v) {
                        String musicPath = FileManager.getInstance().getMusicPath();
                        // Entries are bare file names resolved against the music directory at
                        // confirm time, not at bind time.
                        File localFile = new File(musicPath,list.get(position));
                        if(localFile.exists()){
                            RingManager.getInstance().setRingtone(localFile,context,type);
                        }else{
                            UIUtils.showToast("设置铃声失败,此铃声不存在");
                        }
                    }
                });
                builder.build().show();
            }
        });


        return convertView;
    }
    public class ViewHodler {

        private ImageView iv_delete_history;
        private TextView tv_history_text;
        private TextView tv_update_ring;
        private LinearLayout ll_item;
    }

}
