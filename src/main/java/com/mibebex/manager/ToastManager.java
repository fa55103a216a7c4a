/*
 * Shows short toasts using the context from UIUtils. The showToastOnce overloads share one cached
 * Toast, updating its text and showing it again, so a new message replaces the previous one
 * instead of queuing behind it. showToast creates a separate toast on every call.
 */
package com.mibebex.manager;

import android.widget.Toast;

import com.mibebex.util.UIUtils;

public class ToastManager {
    private static ToastManager instance;

    /**
     * Created by the first showToastOnce call and reused afterwards by both overloads.
     */
    private Toast toast;

    private ToastManager() {
    }

    public static ToastManager getInstance() {
        if (instance == null) {
            synchronized (UmenManager.class) {
                if (instance == null) {
                    instance = new ToastManager();
                }
            }
        }
        return instance;
    }

    public void showToastOnce(String text) {
        if (toast == null) {
            toast = Toast.makeText(UIUtils.getContext(), text, Toast.LENGTH_SHORT);
            toast.show();
        } else {
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public void showToastOnce(int textId) {
        if (toast == null) {
            toast = Toast.makeText(UIUtils.getContext(), textId, Toast.LENGTH_SHORT);
            toast.show();
        } else {
            toast.setText(textId);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Each call makes its own toast, so rapid calls show one after another.
     */
    public void showToast(String text) {
        Toast.makeText(UIUtils.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int textId) {
        Toast.makeText(UIUtils.getContext(), textId, Toast.LENGTH_SHORT).show();
    }


}
