/*
 * Shows class entries from a recommend page in a three-column grid, with a search row that opens
 * the search screen. The data comes from the RecommendPresenter created in loadData, and
 * loadDataComplete skips the first 15 entries of the returned list.
 */
package com.mibebex.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.mibebex.R;
import com.mibebex.adapter.ClassifyAdapter;
import com.mibebex.data.entity.PartEntity;
import com.mibebex.data.entity.RecommendPage;
import com.mibebex.iview.IRecommendView;
import com.mibebex.presenter.RecommendPresenter;
import com.mibebex.ui.activity.SearchActivity;
import com.mibebex.ui.widget.PageContainer;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class ClassFragment extends BaseLoadDataFragment implements IRecommendView{

    private RecyclerView rl_classify;
    private RecommendPresenter presenter;
    private RelativeLayout rl_search;

    @Override
    protected void reloadData() {

        // Shows the loading state before asking the same presenter again; this depends on loadData
        // having created it.
        showPageByState(PageContainer.PageState.LOADING);

        presenter.loadData();
    }

    /**
     * No pull-to-refresh frame is set up in createSuccessPage, so this has nothing to do.
     */
    @Override
    protected void onRefreshBegin(PtrFrameLayout frame) {
    }

    @Override
    protected void loadData() {
        presenter=new RecommendPresenter(ClassFragment.this,getActivity(),5);
        presenter.loadData();
    }

    @Override
    protected View createSuccessPage() {
        View view=View.inflate(getContext(),R.layout.class_fragment,null);
        rl_classify=(RecyclerView) getViewById(view,R.id.rl_classify);
        rl_search=(RelativeLayout) getViewById(view,R.id.rl_search);
        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getContext(), SearchActivity.class);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void loadDataComplete(RecommendPage data) {
        // The layout manager is set on each completed load, replacing any earlier one.
        rl_classify.setLayoutManager(new GridLayoutManager(getContext(),3));
        List<PartEntity> classInfos = data.getClassInfos();

        try {
            // Drops the first 15 entries, so with 20 entries the grid gets items 15 to 19. With
            // fewer than 15, subList throws and the catch shows the whole list instead; with
            // exactly 15, the grid is empty.
            List<PartEntity> subList = classInfos.subList(15,classInfos.size());
            rl_classify.setAdapter(new ClassifyAdapter(getContext(),subList));
        } catch (Exception e) {
            rl_classify.setAdapter(new ClassifyAdapter(getContext(),classInfos));
        }


    }


    @Override
    public void loadDataFail(String msg) {

    }

    @Override
    public void loadRefreshDataComplete(RecommendPage data) {

    }

    @Override
    public void loadRefreshDataFail(String msg) {

    }
}
