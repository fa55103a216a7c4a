/*
 * Base for screens built from a title bar plus a PageContainer. onCreate creates the container and
 * wires its success-page and reload callbacks back to the subclass's abstract methods. It then
 * inflates activity_base_view, finds the title-bar views, and adds the container to ll_root,
 * calling loadData last. Subclasses change the visible page through showPageByState. They can set
 * up pull-to-refresh with initPtrFrameLayout, whose default CustomPtrHandler routes refresh checks
 * and refresh starts to checkCanDoRefresh and onRefreshBegin. Static helpers read the status bar
 * height and lay a colored strip of that height over the content.
 */
package com.mibebex.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.ui.widget.PageContainer;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public abstract class BaseLoadDataActivity extends BaseActivity {

    protected ImageView iv_left;

    protected ImageView iv_right;

    protected TextView tv_title_text;

    protected TextView tv_right_text;

    protected RelativeLayout rl_title_bar;

    protected LinearLayout ll_root;

    private PageContainer pageContainer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The anonymous container forwards both callbacks to this activity, so each subclass
        // supplies its pages only by overriding the abstract methods.
        pageContainer = new PageContainer(this) {
            @Override
            protected View createSuccessPage() {
                return BaseLoadDataActivity.this.createSuccessPage();
            }

            @Override
            protected void reloadData() {
                BaseLoadDataActivity.this.reloadData();
            }
        };
        setContentView(R.layout.activity_base_view);
        ll_root = (LinearLayout) getViewById(R.id.ll_root);
        rl_title_bar = (RelativeLayout) getViewById(R.id.rl_title_bar);
        iv_left = (ImageView) getViewById(R.id.iv_left);
        iv_right = (ImageView) getViewById(R.id.iv_right);
        tv_title_text = (TextView) getViewById(R.id.tv_title_text);
        tv_right_text = (TextView) getViewById(R.id.tv_right_text);
        // Weight 1 with MATCH_PARENT makes the container take the space in ll_root that the title
        // bar leaves.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        ll_root.addView(pageContainer, layoutParams);
        // loadData runs last, after every title-bar field has been assigned, so subclasses can use
        // those fields there.
        loadData();
    }

    protected View getTitleBar() {
        return rl_title_bar;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static int getStatusBarHeight(Context context) {
        // Stays 0 below KitKat, and also when the platform has no status_bar_height dimension.
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void addStatusBarBackground(Activity activity, int color) {
        int mStatusBarHeight = getStatusBarHeight(activity);
        // With a height of 0, no strip is added.
        if (mStatusBarHeight <= 0)
            return;
        // android.R.id.content is a FrameLayout, so the strip lies over the top edge of the
        // existing content instead of pushing it down. Each call adds another strip.
        FrameLayout decorView = (FrameLayout) activity.findViewById(android.R.id.content);
        final FrameLayout statueView = new FrameLayout(activity);
        statueView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mStatusBarHeight));
        TypedValue typedValue = new TypedValue();
        int[] attribute = new int[]{R.attr.colorPrimary};
        TypedArray array = activity.obtainStyledAttributes(typedValue.data, attribute);
        array.recycle();
        statueView.setBackgroundColor(color);
        decorView.addView(statueView);
    }

    protected abstract View createSuccessPage();

    protected abstract void loadData();

    protected abstract void reloadData();

    protected abstract void onRefreshBegin(PtrFrameLayout frame);

    protected void initPtrFrameLayout(PtrFrameLayout ptrFrameLayout) {
        initPtrFrameLayout(ptrFrameLayout, null);
    }

    /**
     * Resistance 1.7 makes the pull move slower than the finger. A refresh is triggered on release
     * once the pull reaches 1.2 times the header height, because pull-to-refresh mode is off. The
     * header stays visible while the refresh runs.
     */
    protected void initPtrFrameLayout(PtrFrameLayout ptrFrameLayout, PtrHandler ptrHandler) {
        if (ptrFrameLayout == null)
            return;
        ptrFrameLayout.setResistance(1.7f);
        ptrFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrameLayout.setDurationToClose(3000);
        ptrFrameLayout.setDurationToCloseHeader(1000);
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setPullToRefresh(false);
        ptrFrameLayout.setKeepHeaderWhenRefresh(true);
        PtrClassicDefaultHeader ptrDefaultHeader = new PtrClassicDefaultHeader(this);
        ptrFrameLayout.setHeaderView(ptrDefaultHeader);
        ptrFrameLayout.addPtrUIHandler(ptrDefaultHeader);
        // A non-null ptrHandler is not installed here, so a caller that passes one must set it on
        // the frame itself.
        if (null == ptrHandler) {
            ptrFrameLayout.setPtrHandler(new CustomPtrHandler());
        }
    }

    /**
     * By default a refresh is allowed only when the content is scrolled to its top. Overrides get
     * the handler so they can call isListViewReachTopEdge.
     */
    protected boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header, CustomPtrHandler customPtrHandler) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    public void showPageByState(PageContainer.PageState pageState) {
        // Calls made before onCreate has created the container are ignored.
        if (pageContainer != null) {
            pageContainer.show(pageState);
        }
    }

    /**
     * An inner class, so it reaches the enclosing activity's checkCanDoRefresh and onRefreshBegin.
     * Both calls go through virtual dispatch, which means subclass overrides take effect.
     */
    public class CustomPtrHandler implements PtrHandler {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            return BaseLoadDataActivity.this.checkCanDoRefresh(frame, content, header, this);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            BaseLoadDataActivity.this.onRefreshBegin(frame);
        }

        /**
         * Returns true only when position 0 is the first visible item and the list is either empty
         * or its first child's top is exactly 0. For example, a first child at top -12 gives
         * false, because the list is scrolled slightly.
         */
        public boolean isListViewReachTopEdge(final ListView listView) {
            return listView.getFirstVisiblePosition() == 0 && (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() == 0);
        }
    }
}
