/*
 * Lists PartEntity subjects, each row drawn by a SubjectViewHolder, and opens DetailActivity for
 * the tapped subject while logging the tap under a fixed page label.
 */
package com.mibebex.ui.view.listview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.mibebex.R;
import com.mibebex.data.entity.PartEntity;
import com.mibebex.holder.BaseHolder;
import com.mibebex.holder.SubjectViewHolder;
import com.mibebex.manager.LogReportManager;
import com.mibebex.ui.activity.DetailActivity;

import java.util.List;

public class SubjectListView extends BaseListView<PartEntity> {
    public SubjectListView(Context context) {
        super(context);
    }

    public SubjectListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected BaseHolder<PartEntity> getItemViewHolder() {
        // Each call inflates a fresh subject_holder_view layout with no parent, so every holder
        // gets its own row view.
        return new SubjectViewHolder(inflate(getContext(), R.layout.subject_holder_view, null));
    }

    @Override
    protected void onItemClick(View view, int position, final List<PartEntity> data) {
        // The tapped entity goes into the intent, with the fixed type TYPE_SUBJECT and its editer
        // value, then the click is reported under a fixed page label.
        Intent intent = new Intent(getContext(), DetailActivity.class);
        intent.putExtra("data", data.get(position));
        intent.putExtra("type", DetailActivity.TYPE_SUBJECT);
        intent.putExtra("editer", data.get(position).getEditer());
        getContext().startActivity(intent);
        // The subject's name is the logged value, and the report is sent only after startActivity
        // returns.
        LogReportManager.getInstance().reportLog("click_subject_item", "铃声库-专题页", data.get(position).getName());
    }
}
