/*
 * Variant of BaseFragment for pages that fetch data when their view is built and again each time
 * it is rebuilt, since onDestroyView clears isLoadedData. It keeps its own copies of the container
 * and load flags and its own onCreateView, which does not call the superclass one. As a result the
 * inherited fields with the same names stay unused, and showPageByState is overridden to reach
 * this class's container. Pull-to-refresh goes through this class's CustomPtrHandler, which calls
 * the three-argument checkCanDoRefresh that subclasses may override, and the abstract
 * onRefreshBegin.
 */
package com.mibebex.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.mibebex.ui.widget.PageContainer;
import com.mibebex.util.LogUtil;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * @ClassName: BaseLoadDataFragment
 * @Description: 一些页面需要在加载页面的时候就加载数据，这些就继承改类
 */
public abstract class BaseLoadDataFragment extends BaseFragment {

    /**
     * Hides the BaseFragment field of the same name; code in BaseFragment still sees its own
     * field, which this class never sets.
     */
    protected PageContainer pageContainer;

    protected boolean isCreated = false;

    protected boolean isVisibleToUser = true;

    protected boolean isLoadedData = false;

    @Override
    protected abstract void loadData();

    @Override
    protected abstract void onRefreshBegin(PtrFrameLayout frame);

    @Override
    protected abstract View createSuccessPage();

    @Override
    protected void getIntentData() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.e("===onCreate==" + getClass().getSimpleName());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The superclass call also runs BaseFragment's lazy load, but that checks BaseFragment's
        // isCreated, which stays false here, so only the call below can start loadData.
        super.setUserVisibleHint(isVisibleToUser);

        LogUtil.e("===setUserVisibleHint==" + getClass().getSimpleName()
                + " isCreated=" + isCreated
                + "isVisibleToUser=" + isVisibleToUser
        );

        this.isVisibleToUser = isVisibleToUser;

        lazyLoadData();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        LogUtil.e("===onCreateView==" + getClass().getSimpleName()+" isVisibleToUser="+isVisibleToUser);

        isCreated = true;

        getIntentData();

        //因为加载成功和失败和加载中都在一个pageContainer里面
        if (pageContainer == null) {
            pageContainer = new PageContainer(getActivity()) {
                @Override
                protected View createSuccessPage() {

                    return BaseLoadDataFragment.this.createSuccessPage();
                }

                @Override
                protected void reloadData() {
                    BaseLoadDataFragment.this.reloadData();
                }
            };

            pageContainer.show(PageContainer.PageState.LOADING);
        }

        // Also runs when a reused container gets its view rebuilt, so a load the visibility hint
        // could not start while no view existed starts now.
        lazyLoadData();

        return pageContainer;
    }


    @Override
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

        frame.disableWhenHorizontalMove(true);

        frame.setPullToRefresh(false);
        // 刷新是否保持头部
        frame.setKeepHeaderWhenRefresh(true);

        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getActivity());

        frame.setHeaderView(header);

        frame.addPtrUIHandler(header);

        frame.setPtrHandler(customPtrHandler != null ? customPtrHandler : new CustomPtrHandler());
    }

    /**
     * Passing null selects this class's CustomPtrHandler.
     */
    protected void initPtrFrameLayout(PtrFrameLayout frame) {

        initPtrFrameLayout(frame, null);
    }

    /**
     * Not an override of BaseFragment's four-argument version. This is the check the handler below
     * calls, so subclasses override this one to limit when a pull may start.
     */
    protected boolean checkCanDoRefresh(PtrFrameLayout frame, View mContent, View mHeader) {

        return PtrDefaultHandler.checkContentCanBePulledDown(frame, mContent, mHeader);
    }

    private void lazyLoadData() {

        LogUtil.e("===lazyLoadData==" + "isVisibleToUser=" + isVisibleToUser
                + " isCreated=" + isCreated
                + " isLoadedData=" + isLoadedData
                + getClass().getSimpleName());
        // Both the visibility hint and onCreateView call this method; the flag is set before
        // loadData, so the second caller does nothing.
        if (isVisibleToUser && isCreated && !isLoadedData) {
            LogUtil.e("===loadData==" + "isVisibleToUser=" + isVisibleToUser
                    + " isCreated=" + isCreated
                    + " isLoadedData=" + isLoadedData
                    + getClass().getSimpleName());
            isLoadedData = true;
            loadData();
        }
    }

    /**
     * 改变当前页面状态并显示
     *
     * @param state
     */
    @Override
    public void showPageByState(PageContainer.PageState state) {
        // Overridden so the state reaches this class's container rather than the superclass field,
        // which stays null here.
        if (pageContainer != null) {
            pageContainer.show(state);
        }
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

            return BaseLoadDataFragment.this.checkCanDoRefresh(frame, mContent, mHeader);
        }

        /**
         * 刷新回调
         *
         * @param frame
         */
        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {

            BaseLoadDataFragment.this.onRefreshBegin(frame);
        }
    }

    @Override
    public void onStop() {
        // Only delegates; the superclass still resets the player on stop.
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The superclass part clears its own flag and skips its detach, because its container
        // field is null.
        super.onDestroyView();

        isCreated = false;
        // Cleared so that the next onCreateView loads again, which builds a fresh presenter in
        // subclasses that create one in loadData.
        isLoadedData = false;

        // Detached so the same container can be returned from the next onCreateView.
        ViewParent parent = pageContainer.getParent();

        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(pageContainer);
        }

        LogUtil.e("===onDestroyView==" + getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.e("===onDestroy==" + getClass().getSimpleName());
        isCreated = false;
    }

}
