/*
 * Shows a "no network" alert on the current activity and keeps at most one recorded per dialog
 * type in a map. showNoNetworkDialog builds and shows a new dialog only when none is recorded or
 * the recorded one has lost its window. The dismiss listener removes the entry so a later call can
 * show the alert again. The manager is a lazily created singleton.
 */
package com.mibebex.manager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.mibebex.R;
import com.mibebex.util.ActivityCollection;
import com.mibebex.util.LogUtil;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Description: dialog管理类
 */

public class DialogManager {

    //用于标识网络错误提示dialog
    public static final int NO_NETWORK_TYPE = 0;
    private static DialogManager instance;
    /**
     * Maps a dialog type to the dialog on screen for it. An entry is added before show() and is
     * removed only in the dismiss listener.
     */
    private ConcurrentMap<Integer, DialogInterface> dialogs = new ConcurrentHashMap<>();

    private DialogManager() {
    }

    public static DialogManager getInstance() {
        if (instance == null) {
            synchronized (DialogManager.class) {
                if (instance == null) {
                    instance = new DialogManager();
                }
            }
        }
        return instance;
    }

    /**
     * 网络提示dialog
     */
    public void showNoNetworkDialog() {
        LogUtil.e("showNoNetworkDialog:" + dialogs.size());
        LogUtil.e("dialogs.get(NO_NETWORK_TYPE):" + dialogs.get(NO_NETWORK_TYPE));
        DialogInterface shown = dialogs.get(NO_NETWORK_TYPE);
        // A dialog whose window is gone (its activity destroyed, or show() failed) never reaches
        // onDismiss, so it no longer counts as showing and is replaced.
        if (shown == null || !((AlertDialog) shown).getWindow().getDecorView().isAttachedToWindow()) {
            // Bound to whichever activity ActivityCollection reports as current at call time.
            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityCollection.getInstance().getCurrentActivity());
            builder.setTitle(R.string.dialog_title);
            builder.setMessage(R.string.no_network);
            builder.setPositiveButton(R.string.check_netsetteing, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    ActivityCollection.getInstance().getCurrentActivity().startActivity(intent);
                }
            });
            // The empty listener still adds a button: AlertDialog dismisses itself after any
            // button click, which fires onDismiss and clears the entry.
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog dialog = builder.create();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    //移除
                    LogUtil.e("onDismiss" + dialog);
                    dialogs.remove(NO_NETWORK_TYPE);
                }
            });
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    //保存
                    LogUtil.e("onShow" + dialog + "==" + dialogs.size());
                    dialogs.put(NO_NETWORK_TYPE, dialog);
                }
            });
            // Recorded before show() so that a second call made before onShow runs finds the entry
            // and builds no duplicate. onShow later puts the same dialog again.
            dialogs.put(NO_NETWORK_TYPE, dialog);
            dialog.show();
        }
    }


}
