/*
 * Frame layout that shows exactly one of four pages (loading, success, empty or error) by making
 * it visible and hiding the rest. Each page is created on first use, added to fill the container,
 * and reused afterwards. The container starts on the loading page; a subclass supplies the success
 * page and a reload action, which a tap on the error page triggers. Callers move between states
 * with show.
 */
package com.mibebex.ui.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mibebex.R;

public abstract class PageContainer extends FrameLayout {

    public enum PageState {
        LOADING, SUCCESS, ERROR, EMPTY, UNKNOWN
    }

    /**
     * Set to LOADING by the first show call in each constructor; afterwards it records the last
     * state passed to show.
     */
    private PageState currentPageState = PageState.UNKNOWN;
    private View loadingPage;
    private View errorPage;
    private View emptyPage;
    private View successPage;

    public PageContainer(Context context) {
        super(context);
        initView();
    }

    public PageContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PageContainer(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Runs during construction, so the loading page is added before any subclass field is
        // initialized.
        show(PageState.LOADING);
    }

    public void show(PageState state) {
        currentPageState = state;

        if (currentPageState == PageState.LOADING) {
            showLoadingPage();
        } else if (currentPageState == PageState.SUCCESS) {
            showSuccessPage();
        } else if (currentPageState == PageState.EMPTY) {
            showEmptyPage();
        } else if (currentPageState == PageState.ERROR) {
            showErrorPage();
        } else {
            showErrorPage();
        }


    }

    private void showLoadingPage() {
        // The page is inflated and added only once; later calls just change its visibility.
        if (loadingPage == null) {
            loadingPage = createLoadingPage();

            addView(loadingPage, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        loadingPage.setVisibility(View.VISIBLE);
        hideEmptyPage();
        hideErrorPage();
        hideSuccessPage();
    }

    private void showEmptyPage() {
        if (emptyPage == null) {
            emptyPage = createEmptyPage();

            addView(emptyPage, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        emptyPage.setVisibility(View.VISIBLE);
        hideLoadingPage();
        hideSuccessPage();
        hideErrorPage();
    }

    private void showSuccessPage() {
        // createSuccessPage is first called here, so a subclass's page is built only on the first
        // show(SUCCESS), never during construction.
        if (successPage == null) {
            successPage = createSuccessPage();
            addView(successPage, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        successPage.setVisibility(View.VISIBLE);
        hideLoadingPage();
        hideEmptyPage();
        hideErrorPage();
    }

    private void showErrorPage() {
        if (errorPage == null) {
            errorPage = createErrorPage();
            addView(errorPage, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        errorPage.setVisibility(View.VISIBLE);
        hideEmptyPage();
        hideLoadingPage();
        hideSuccessPage();
    }

    private View createLoadingPage() {
        return View.inflate(getContext(), R.layout.default_loading_view, null);
    }

    private View createEmptyPage() {
        return View.inflate(getContext(), R.layout.default_empty_view, null);
    }

    private View createErrorPage() {
        View view = View.inflate(getContext(), R.layout.default_error_view, null);
        // Tapping anywhere on the error view asks the subclass to fetch again through reloadData.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });
        return view;
    }

    private void hideEmptyPage() {
        // Each hide method skips pages not yet created, so showing one page before the others
        // exist does not fail.
        if (emptyPage != null) {
            // GONE takes the hidden page out of layout as well as out of view.
            emptyPage.setVisibility(View.GONE);
        }
    }

    private void hideLoadingPage() {
        if (loadingPage != null) {
            loadingPage.setVisibility(View.GONE);
        }
    }

    private void hideErrorPage() {
        if (errorPage != null) {
            errorPage.setVisibility(View.GONE);
        }
    }

    private void hideSuccessPage() {
        if (successPage != null) {
            successPage.setVisibility(View.GONE);
        }
    }

    /**
     * 子类实现
     */
    protected abstract View createSuccessPage();

    /**
     * 重新刷新数据方法
     */
    protected abstract void reloadData();

}
