/*
 * Asks for a name for a newly made audio file and hands that name back through a Message supplied
 * by the caller. Cancel only closes the dialog. Confirm rejects an empty name or a name whose .wav
 * file already exists in the DIY directory; otherwise it sends the Message with the trimmed name
 * in obj and closes. Each button also reports a log event, and the source string decides which
 * event name is used.
 */
package com.mibebex.dialog;

import android.content.Context;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mibebex.R;
import com.mibebex.manager.LogReportManager;
import com.mibebex.manager.RingManager;
import com.mibebex.util.Constant;

import java.io.File;

public class SaveDialog extends BaseDialog implements View.OnClickListener {
    private EditText et_title;
    private TextView btn_left;
    private TextView btn_right;
    private ImageView iv_delete;
    private String title;
    /**
     * Sent only on a successful confirm, and its target Handler receives the trimmed name as obj.
     */
    private Message mResponse;
    /**
     * Compared with equals in onClick, so it must not be null; it is also passed as the payload of
     * every log event.
     */
    private String source;
    public SaveDialog(@NonNull Context context, Message response, String title, String source) {
        super(context, R.style.prompt_dialog);
        this.mResponse = response;
        this.title = title;
        this.source = source;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                this.dismiss();
                if (source.equals("我的DIY-剪辑")) {
                    LogReportManager.getInstance().reportLog("click_cutAlert_cancel", source);
                } else {
                    LogReportManager.getInstance().reportLog("click_recordAlert_cancel", source);
                }
                break;
            case R.id.btn_right:
                if (source.equals("我的DIY-剪辑")) {
                    LogReportManager.getInstance().reportLog("click_cutAlert_confirm", source);
                } else {
                    LogReportManager.getInstance().reportLog("click_recordAlert_confirm", source);
                }
                // obj is set before the checks run, so a rejected name stays in the Message until
                // a later confirm overwrites it.
                mResponse.obj = et_title.getText().toString().trim();
                if (TextUtils.isEmpty(et_title.getText().toString().trim())) {
                    Toast.makeText(getContext(), "您的大作还没有名字呢!", Toast.LENGTH_SHORT).show();
                } else {
                    // Names are checked only against DEFAULT_DATA_DIY, which means initPathName
                    // looks for the name plus .wav in that directory.
                    if (initPathName(mResponse.obj.toString(), Constant.Path.DEFAULT_DATA_DIY)) {
                        Toast.makeText(getContext(), "文件名已存在,请重新输入", Toast.LENGTH_SHORT).show();
                    } else {
                        // The dialog is dismissed only on this path; both error branches leave it
                        // open so the user can try again.
                        mResponse.sendToTarget();
                        this.dismiss();
                        LogReportManager.getInstance().reportLog("click_finish_button", source);
                    }
                }
                break;
            case R.id.iv_delete:
                et_title.setText("");
                break;
        }
    }

    @Override
    protected void initView() {

        et_title = (EditText) getViewById(R.id.et_title);

        btn_left = (TextView) getViewById(R.id.btn_left);
        btn_right = (TextView) getViewById(R.id.btn_right);
        iv_delete = (ImageView) getViewById(R.id.iv_delete);
        btn_right.setOnClickListener(this);
        btn_left.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        et_title.setText(title);
        // Moves the cursor after the prefilled title so typing extends it.
        et_title.setSelection(et_title.getText().length());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_save;
    }

    /**
     * Returns true when dirPath/title plus a suffix already exists, creating dirPath first if it
     * is missing. DEFAULT_DATA_MIXING_DECODE, DEFAULT_DATA_DIY and DEFAULT_DATA_MIXING give .wav,
     * DEFAULT_DATA_MIXING_ENCORD gives .mp3, and any other directory gives no suffix. For example,
     * title song with DEFAULT_DATA_DIY checks DEFAULT_DATA_DIY/song.wav.
     */
    public Boolean initPathName(String title, String dirPath) {
        File destDir = new File(dirPath);
        if (!destDir.exists()) {
            // The result of mkdirs is ignored, and the existence check below runs either way.
            destDir.mkdirs();
        }
        String suffix = "";
        if (dirPath.equals(Constant.Path.DEFAULT_DATA_MIXING_DECODE) || dirPath.equals(Constant.Path.DEFAULT_DATA_DIY)) {
            suffix = ".wav";
        } else if (dirPath.equals(Constant.Path.DEFAULT_DATA_MIXING)) {
            suffix = ".wav";
        } else if (dirPath.equals(Constant.Path.DEFAULT_DATA_MIXING_ENCORD)) {
            suffix = ".mp3";
        }
        return RingManager.fileExists(dirPath + "/" + title + suffix);
    }
}
