/*
 * Base for pages whose loading, success and failure views live in one PageContainer, built once
 * per fragment instance and returned again from each onCreateView. Data loads lazily: loadData
 * runs only when the page is visible, its view exists and it has not loaded yet. Both
 * setUserVisibleHint and onCreateView trigger the check, because either may come first. Subclasses
 * supply the success view and the load and reload steps, and may call initPtrFrameLayout to add a
 * pull-to-refresh header whose handler calls back into the fragment. Stopping resets the shared
 * player, and resume and pause report page start and end to analytics.
 */
package com.mibebex.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListView;

import com.mibebex.player.PlayerManager;
import com.mibebex.ui.widget.PageContainer;
import com.mibebex.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * @ClassName: BaseFragment
 * @Description: 所有页面的基类
 */
public abstract class BaseFragment extends Fragment {


    protected PageContainer pageContainer;

    protected boolean isCreated = false;

    /**
     * Starts true so that a page which never receives a visibility hint still loads when its view
     * is created.
     */
    protected boolean isVisibleToUser = true;

    /**
     * Set before loadData and never cleared in this class, so a page loads at most once per
     * instance even when its view is rebuilt.
     */
    protected boolean isLoadedData = false;

    protected abstract void loadData();

    protected abstract View createSuccessPage();

    protected abstract void reloadData();

    protected void onRefreshBegin(PtrFrameLayout frame) {

    }

    /**
     * Hook for reading arguments; it runs on each onCreateView before the container is built or
     * the load starts.
     */
    protected void getIntentData() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.e("===onCreate==" + getClass().getSimpleName());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager can deliver the hint before the view exists; in that case lazyLoadData waits for
        // onCreateView.
        this.isVisibleToUser = isVisibleToUser;
        lazyLoadData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        LogUtil.e("===onCreateView==" + getClass().getSimpleName() + " isVisibleToUser=" + isVisibleToUser);

        isCreated = true;

        getIntentData();

        //因为加载成功和失败和加载中都在一个pageContainer里面
        if (pageContainer == null) {
            pageContainer = new PageContainer(getActivity()) {
                @Override
                protected View createSuccessPage() {

                    return BaseFragment.this.createSuccessPage();
                }

                @Override
                protected void reloadData() {
                    BaseFragment.this.reloadData();
                }
            };

            pageContainer.show(PageContainer.PageState.LOADING);
        }

        // Also runs when a reused container gets its view rebuilt, so a load the visibility hint
        // could not start while no view existed starts now.
        lazyLoadData();

        return pageContainer;
    }


    private void lazyLoadData() {

        if (isVisibleToUser && isCreated && !isLoadedData) {
            isLoadedData = true;
            loadData();
        }
        
    }

    /**
     * 改变当前页面状态并显示
     *
     * @param state
     */
    public void showPageByState(PageContainer.PageState state) {
        if (pageContainer != null) {
            pageContainer.show(state);
        }
    }

    protected <T extends View> T getViewById(View view, int id) {
        // Unchecked cast: the type is inferred from the assignment, so a mismatch shows up as a
        // ClassCastException at the caller.
        return (T) view.findViewById(id);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Any playback is reset whenever this page stops.
        PlayerManager.getInstance().reset();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        isCreated = false;

        if (pageContainer != null) {

            // Detaching lets the same container be returned from the next onCreateView, since a
            // view that still has a parent cannot be added to another.
            ViewParent parent = pageContainer.getParent();

            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(pageContainer);
            }
        }

        LogUtil.e("===onDestroyView==" + getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.e("===onDestroy==" + getClass().getSimpleName());
        isCreated = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    protected void initPtrFrameLayout(PtrFrameLayout frame, PtrHandler customPtrHandler) {

        if (frame == null) {
            return;
        }

        // 阻尼系数
        frame.setResistance(1.7f);
        // 触发刷新时移动的位置比例
        frame.setRatioOfHeaderHeightToRefresh(1.2f);
        // 回弹延时
        frame.setDurationToClose(3000);
        // 头部回弹时间
        frame.setDurationToCloseHeader(1000);

        // Horizontal drags, such as swiping a pager, do not start a pull.
        frame.disableWhenHorizontalMove(true);

        // With pull-to-refresh off, the refresh begins on release after the header has been pulled
        // to 1.2 times its height, not while the user is still dragging.
        frame.setPullToRefresh(false);
        // 刷新是否保持头部
        frame.setKeepHeaderWhenRefresh(true);

        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getActivity());

        frame.setHeaderView(header);

        // The header is also registered as a UI handler so it receives the pull and refresh state
        // changes that it draws.
        frame.addPtrUIHandler(header);

        frame.setPtrHandler(customPtrHandler != null ? customPtrHandler : new CustomPtrHandler());
    }

    /**
     * By default this is the library check on whether the content can scroll up. The handler is
     * passed in so that an override can use its isListViewReachTopEdge.
     */
    protected boolean checkCanDoRefresh(PtrFrameLayout frame, View mContent, View mHeader, CustomPtrHandler customPtrHandler) {

        return PtrDefaultHandler.checkContentCanBePulledDown(frame, mContent, mHeader);
    }

    class CustomPtrHandler implements PtrHandler {

        /**
         * 重写此方法，可以自定义什么情况下可以显示下拉刷新
         *
         * @param frame
         * @param mContent
         * @param mHeader
         */
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View mContent, View mHeader) {

            return BaseFragment.this.checkCanDoRefresh(frame, mContent, mHeader, this);
        }

        /**
         * 刷新回调
         *
         * @param frame
         */
        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {

            BaseFragment.this.onRefreshBegin(frame);
        }

        public boolean isListViewReachTopEdge(ListView listView) {
            if (listView.getFirstVisiblePosition() == 0) {
                final View topChildView = listView.getChildAt(0);
                // An empty list has no child at index 0, so it counts as being at the top.
                return topChildView == null || topChildView.getTop() == 0;
            }
            return false;
        }
    }
}
