/*
 * Builds a pull-to-refresh page holding two sections, a boutique class list and a hot singer list,
 * each drawn by its own holder inside a frame. ClassifyPresenter, made in loadData, fills both
 * sections through loadDataComplete. A pull calls loadLatestData, whose result arrives in
 * loadLatestDataComplete and updates the sections the same way. After each update and each
 * visibility change, the scroll view returns to the top.
 */
package com.mibebex.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.mibebex.R;
import com.mibebex.data.entity.ClassifyPage;
import com.mibebex.holder.BoutiqueClassHolder;
import com.mibebex.holder.HotSingerHolder;
import com.mibebex.iview.IClassifyView;
import com.mibebex.presenter.ClassifyPresenter;
import com.mibebex.ui.widget.MPtrClassicFrameLayout;
import com.mibebex.ui.widget.PageContainer;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * @ClassName: ClassifyFragment
 * @Description: 分类页面
 */

public class ClassifyFragment extends BaseLoadDataFragment implements IClassifyView {


    private FrameLayout fl_boutique;
    private FrameLayout fl_hot;

    private BoutiqueClassHolder boutiqueClassHolder;
    private HotSingerHolder hotSingerHolder;
    private ScrollView scroll_view;
    private ClassifyPresenter presenter;

    @Override
    protected void loadData() {

        presenter = new ClassifyPresenter(getActivity(), this);
        presenter.onStart();
    }

    @Override
    protected View createSuccessPage() {

        View view = View.inflate(getActivity(), R.layout.frag_classify, null);

        MPtrClassicFrameLayout ptrClassicFrameLayout = new MPtrClassicFrameLayout(getActivity(), null);

        // Set up before the content is attached. This class keeps the default check, so a pull
        // starts only when the content cannot scroll further up.
        initPtrFrameLayout(ptrClassicFrameLayout);

        fl_boutique = getViewById(view, R.id.fl_boutique);
        fl_hot = getViewById(view, R.id.fl_hot);

        scroll_view = getViewById(view, R.id.scroll_view);

        View boutique = View.inflate(getActivity(), R.layout.boutique_holder_view, null);

        boutiqueClassHolder = new BoutiqueClassHolder(boutique);
        fl_boutique.addView(boutique);


        // Both sections inflate the same layout, each as its own view instance for its own holder.
        View hot = View.inflate(getActivity(), R.layout.boutique_holder_view, null);
        hotSingerHolder = new HotSingerHolder(hot);
        fl_hot.addView(hot);

        ptrClassicFrameLayout.setContentView(view);

        return ptrClassicFrameLayout;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Null until the page is first built, because the hint can arrive earlier. The reset runs
        // both when the page is shown and when it is hidden.
        if (scroll_view != null) {
            scroll_view.smoothScrollTo(0, 0);
        }
    }

    @Override
    protected void reloadData() {

        showPageByState(PageContainer.PageState.LOADING);

        // Reuses the presenter from loadData, so this path needs loadData to have run first.
        presenter.loadData();

    }

    @Override
    protected void onRefreshBegin(PtrFrameLayout frame) {
        presenter.loadLatestData(frame);
    }

    @Override
    public void loadDataComplete(ClassifyPage classifyPage) {

        // A section is made visible only when its list is present; a null list leaves that section
        // as it was.
        if (classifyPage.getPartEntities() != null) {
            fl_boutique.setVisibility(View.VISIBLE);
            boutiqueClassHolder.setData(classifyPage.getPartEntities());
        }

        if (classifyPage.getTagEntities() != null) {
            fl_hot.setVisibility(View.VISIBLE);
            hotSingerHolder.setData(classifyPage.getTagEntities());
        }

        scroll_view.smoothScrollTo(0, 0);

    }

    @Override
    public void loadDataFail(String msg) {

    }

    @Override
    public void loadLatestDataComplete(ClassifyPage classifyPage) {
        if (classifyPage.getPartEntities() != null) {
            fl_boutique.setVisibility(View.VISIBLE);
            boutiqueClassHolder.setData(classifyPage.getPartEntities());
        }

        if (classifyPage.getTagEntities() != null) {
            fl_hot.setVisibility(View.VISIBLE);
            hotSingerHolder.setData(classifyPage.getTagEntities());
        }

        scroll_view.smoothScrollTo(0, 0);
    }

    @Override
    public void loadLatestDataFail(String msg) {

    }

}
