package com.mibebex.iview;

import com.mibebex.ui.widget.PageContainer;

/**
 * UI interface
 */

public interface IBaseView {
    /**
     * 切换页面状态
     *
     * @param state 状态
     */
    void showPageByState(PageContainer.PageState state);

}
