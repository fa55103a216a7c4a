/*
 * Loads a single ClassifyPage for an IClassifyView through GetClassifyPageData, either as the
 * inherited initial load or as a pull-to-refresh started by loadLatestData. The frame field
 * decides which handler receives the result. With a frame set, the view gets the latest-data
 * callbacks and the refresh animation is ended; without one, the page state switches to SUCCESS or
 * ERROR.
 */
package com.mibebex.presenter;

import android.content.Context;

import com.mibebex.data.entity.ClassifyPage;
import com.mibebex.exception.DefaultErrorBundle;
import com.mibebex.iview.IClassifyView;
import com.mibebex.ui.widget.PageContainer;
import com.mibebex.usecase.GetClassifyPageData;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class ClassifyPresenter extends BaseLoadDataPresenter {


    private IClassifyView classifyView;
    private PtrFrameLayout frame;


    public ClassifyPresenter(Context context, IClassifyView classifyView) {
        super(context, new GetClassifyPageData());
        this.classifyView = classifyView;
    }


    @Override
    protected void execute() {
        super.execute();
        useCase.execute(new DefaultDisposableObserver<ClassifyPage>() {

            @Override
            public void onNext(ClassifyPage data) {
                if (frame != null) {
                    loadLatestDataComplete(data, frame);
                } else {
                    loadDataComplete(data);
                }
            }

            @Override
            public void onError(Throwable e) {
                // super.onError logs the error and clears isLoading, so the next request is
                // accepted.
                super.onError(e);
                if (frame != null) {
                    loadLatestDataFail(new DefaultErrorBundle((Exception) e).getErrorMessage(),
                            frame);
                } else {
                    loadDataFail(new DefaultErrorBundle((Exception) e).getErrorMessage());
                }

            }
        }, null);
    }

    public void loadLatestData(PtrFrameLayout frameLayout) {
        // The frame is stored before requestData, which may still drop the call if a load is
        // running.
        frame = frameLayout;
        requestData();
    }

    private void loadDataComplete(ClassifyPage data) {
        classifyView.showPageByState(PageContainer.PageState.SUCCESS);
        classifyView.loadDataComplete(data);
    }

    private void loadDataFail(String message) {
        classifyView.showPageByState(PageContainer.PageState.ERROR);
        classifyView.loadDataFail(message);
    }

    private void loadLatestDataComplete(ClassifyPage data, PtrFrameLayout frame) {
        classifyView.loadLatestDataComplete(data);
        if (frame.isRefreshing()) {
            frame.refreshComplete();
        }
    }

    private void loadLatestDataFail(String message, PtrFrameLayout frame) {
        classifyView.loadLatestDataFail(message);
        if (frame.isRefreshing()) {
            frame.refreshComplete();
        }
    }
}
