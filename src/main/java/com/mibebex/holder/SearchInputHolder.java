/*
 * Wires a search bar: a keyword input, a clear icon and a finish icon, with results reported
 * through OnSearchViewClickListener. initView looks up the views and attaches all listeners. The
 * input's focus, editor-action and text-change handlers drive the flow. Focus shows stored history
 * in a drop-down, the search key or Enter submits the keyword, and each text change shows or hides
 * the clear icon. The clear and finish icons both empty the field through setText(""), which sends
 * the text watcher down the same hide path.
 */
package com.mibebex.holder;

import android.support.v4.widget.PopupWindowCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.db.SearchHistoryDao;
import com.mibebex.dialog.SearchHistoryDialog;
import com.mibebex.manager.LogReportManager;
import com.mibebex.util.UIUtils;

import java.util.List;

public class SearchInputHolder extends BaseHolder{

    /**
     * May be null; every callback site checks it before calling.
     */
    private OnSearchViewClickListener mOnSearchViewClickListener;

    private EditText et_search_keyword;
    private ImageView iv_search_delete;
    private ImageView iv_finish;

    /**
     * Source of stored search keywords, read each time the input gains focus.
     */
    private SearchHistoryDao mSearchHistoryDao;

    /**
     * Holds only the most recent history popup; each focus gain that finds history replaces it
     * with a new one.
     */
    private SearchHistoryDialog historyDialog;

    public SearchInputHolder(View rootView, OnSearchViewClickListener l){
        super(rootView);
        mOnSearchViewClickListener = l;
    }

    @Override
    protected void initView() {
        et_search_keyword = (EditText) getViewById(R.id.et_search_keyword);
        iv_search_delete = (ImageView) getViewById(R.id.iv_search_delete);
        iv_finish = (ImageView) getViewById(R.id.iv_finish);

        // Hidden at start because the field starts empty; afterTextChanged toggles it from then
        // on.
        iv_search_delete.setVisibility(View.GONE);

        mSearchHistoryDao = new SearchHistoryDao(getContext());//记录数据库查询

        iv_search_delete.setOnClickListener(new View.OnClickListener() {//删除所有文字
            @Override
            public void onClick(View view) {
                if(mOnSearchViewClickListener != null) {
                    // The listener is told before the text is cleared, so it runs while the old
                    // keyword is still in the field.
                    mOnSearchViewClickListener.onClearViewClicked();
                }
                et_search_keyword.setText("");
                UIUtils.hideSoftInput(getContentView().getContext());
            }
        });

        et_search_keyword.setOnFocusChangeListener(new View.OnFocusChangeListener() {//焦点事件
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b) {
                    // Re-queries the whole history on every focus gain; a null or empty list shows
                    // no popup.
                    List<String> searchHistoryResultList = mSearchHistoryDao.getAll("keyword");

                    if(searchHistoryResultList != null && searchHistoryResultList.size() != 0) {
                        historyDialog = new SearchHistoryDialog(getContext(),searchHistoryResultList,mOnSearchViewClickListener);
                        // The popup is anchored directly under the input with zero x/y offset,
                        // aligned to the start edge.
                        PopupWindowCompat.showAsDropDown(historyDialog,et_search_keyword,0,0,Gravity.START);
                    }

                }
            }
        });

        et_search_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {//点击软键盘搜索按键
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // keyEvent is null when the action comes from the soft keyboard's own button,
                // hence the null check before reading the key code.
                if (i == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null && keyEvent.getKeyCode()== KeyEvent.KEYCODE_ENTER)) {
                    String key = et_search_keyword.getText().toString();
                    // The report is sent before the empty check, so empty submissions are logged
                    // too.
                    LogReportManager.getInstance().reportLog("click_to_search","搜索页",key);
                    if(TextUtils.isEmpty(key)) {
                        UIUtils.showToast(R.string.search_input_empty_prompt);
                        et_search_keyword.requestFocus();
                        // The empty case returns true without notifying the listener, so no search
                        // runs on blank input.
                        return true;
                    }

                    if(mOnSearchViewClickListener != null) {
                        mOnSearchViewClickListener.onSearchViewClicked(key);
                    }
                }
                // Returns true for every editor action, including ones the condition did not
                // match, so all of them are consumed here.
                return true;
            }
        });

        et_search_keyword.addTextChangedListener(new TextWatcher() {//输入框监听事件

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(TextUtils.isEmpty(editable.toString())) {
                    iv_search_delete.setVisibility(View.GONE);
                } else {
                    if(iv_search_delete.getVisibility() == View.GONE) {
                        iv_search_delete.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        et_search_keyword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // initView already created the DAO, so this branch only runs if the field has been
                // set back to null.
                if(mSearchHistoryDao == null) {
                    mSearchHistoryDao = new SearchHistoryDao(getContext());
                }
            }
        });

        iv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty field the finish icon cancels. With text it only clears, like the
                // delete icon, so leaving takes a second tap.
                if(TextUtils.isEmpty(et_search_keyword.getText().toString())) {
                    if(mOnSearchViewClickListener != null) {
                        mOnSearchViewClickListener.onCancel();
                    }
                } else {
                    if(mOnSearchViewClickListener != null) {
                        mOnSearchViewClickListener.onClearViewClicked();
                    }
                    et_search_keyword.setText("");
                    UIUtils.hideSoftInput(getContentView().getContext());
                }
            }
        });
    }

    /**
     * key must be non-null, since key.length() is read. setText also fires the text watcher, so a
     * non-empty key shows the clear icon.
     */
    public void setSearchKey(String key) {
        et_search_keyword.setText(key);

        // Puts the cursor after the last character, for example position 3 for "abc".
        et_search_keyword.setSelection(key.length());
    }

    @Override
    protected void refreshView() {

    }

    public interface OnSearchViewClickListener {
        void onSearchViewClicked(String keyword);//搜索事件

        void onClearViewClicked();//清空EditText和历史记录选框

        /**
         * Sent by the finish icon only when the input is empty.
         */
        void onCancel();
    }
}
