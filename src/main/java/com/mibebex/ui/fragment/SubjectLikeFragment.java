/*
 * Shows the user's liked entries in a ListView, with a link to the subject page when the list is
 * empty. onActivityCreated looks up the views and starts UserListListPresenter, which calls
 * loadDataComplete with the list. That method installs the adapter and the row clicks, and
 * subscribes to UserLikeEvent. Clicking a row records its index in pos and opens DetailActivity. A
 * later UserLikeEvent removes the entry at pos and refreshes the adapter. The empty state shows
 * ll_to_sub and hides the list.
 */
package com.mibebex.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.adapter.UerlikeAdapter;
import com.mibebex.data.entity.TEntity;
import com.mibebex.event.RxBus;
import com.mibebex.event.SubjectEvent;
import com.mibebex.event.UserLikeEvent;
import com.mibebex.holder.LoadMoreHolder;
import com.mibebex.iview.IBaseLoadRefreshAndMoreDataView;
import com.mibebex.manager.LogReportManager;
import com.mibebex.presenter.BaseLoadRefreshAndMoreDataPresenter;
import com.mibebex.presenter.UserListListPresenter;
import com.mibebex.ui.activity.DetailActivity;
import com.mibebex.ui.activity.HomeActivity;
import com.mibebex.ui.widget.PageContainer;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class SubjectLikeFragment extends Fragment implements LoadMoreHolder.OnLoadMoreListener, IBaseLoadRefreshAndMoreDataView<List<TEntity>> {


    private ListView userlike;
    private TextView tv_to_sub;
    private BaseLoadRefreshAndMoreDataPresenter presenter;
    private Disposable disposable;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the container attaches the returned view.
        View view      = inflater.inflate(R.layout.activity_userlike, null);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are found through the activity, which works only once this fragment's view has
        // been attached to the activity's hierarchy.
        userlike = (ListView) getActivity().findViewById(R.id.userlike);
        ll_to_sub = (LinearLayout) getActivity().findViewById(R.id.ll_to_sub);
        tv_to_sub = (TextView) getActivity().findViewById(R.id.tv_to_sub);

        // The presenter is started here, after the views exist, because its callback touches them.
        presenter = new UserListListPresenter(this, getActivity(), 0);
        presenter.onStart();
        tv_to_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens HomeActivity, then posts a SubjectEvent tagged "home_tag" with page 2 for
                // listeners to act on.
                Intent homeIntent=new Intent(getActivity(), HomeActivity.class);
                startActivity(homeIntent);
                SubjectEvent homeSubjectEvent=new SubjectEvent();
                homeSubjectEvent.setTag("home_tag");
                homeSubjectEvent.setPage(2);
                RxBus.getInstance().send(homeSubjectEvent);
                // Reports a click_to_like log entry labelled with this page's name.
                LogReportManager.getInstance().reportLog("click_to_like", "我的点赞页");
            }
        });
    }

    private LinearLayout ll_to_sub;
    /**
     * Index of the last clicked row, 0 by default. The UserLikeEvent handler removes that index.
     * For example, clicking row 3 and then receiving an event removes data[3].
     */
    public int pos;

    @Override
    public void loadDataComplete(final List<TEntity> data) {

        // Only the empty case shows ll_to_sub. The non-empty case shows the list but leaves
        // ll_to_sub as it is.
        if(data.size()==0){
            ll_to_sub.setVisibility(View.VISIBLE);
            userlike.setVisibility(View.GONE);
        }else{
            userlike.setVisibility(View.VISIBLE);
        }

        // The adapter wraps the same list object the event handler later shrinks, so
        // notifyDataSetChanged shows the removal.
        final UerlikeAdapter uerlikeAdapter = new UerlikeAdapter(data, getActivity());
        userlike.setAdapter(uerlikeAdapter);

        userlike.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                Intent intent=new Intent(getActivity(), DetailActivity.class);
                // The detail screen gets the row's lid and editor values, read from the list at
                // click time.
                intent.putExtra("lid",data.get(position).getRul_lid());
                intent.putExtra("editer",data.get(position).getPartediter());
                pos = position;
                startActivity(intent);
            }
        });

        // A new bus subscription is added on every successful load and is disposed with the view.
        RxBus.getInstance().toObservable(UserLikeEvent.class)
                .subscribe(new Observer<UserLikeEvent>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(UserLikeEvent event) {
                        // An empty or null list is left alone so remove is never called on it.
                        if (data == null || data.size() == 0) return;
                        data.remove(pos);
                        //刷新
                        uerlikeAdapter.notifyDataSetChanged();
                        // After a removal the empty state is checked again: removing the last
                        // entry swaps the list for ll_to_sub.
                        if(data.size()==0){
                            ll_to_sub.setVisibility(View.VISIBLE);
                            userlike.setVisibility(View.GONE);
                        }else{
                            userlike.setVisibility(View.VISIBLE);

                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposes the subscription held in the field when the view goes away.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void loadDataFail(String errMsg) {

    }

    @Override
    public void loadMoreDataComplete(List<TEntity> data) {

    }

    @Override
    public void loadMoreDataFail(String errMsg) {

    }

    @Override
    public void refreshDataComplete(List<TEntity> data) {

    }

    @Override
    public void refreshDataFail(String errMsg) {

    }

    @Override
    public void onLoadMore(LoadMoreHolder loadMoreHolder) {
        // Assumes onActivityCreated has already created the presenter.
        presenter.loadMoreData(loadMoreHolder);
    }

    @Override
    public void showPageByState(PageContainer.PageState pageState) {

    }

}
