/*
 * Subject screen contract. It takes first and load-more pages as PartEntity lists, plus the
 * page-state switch from IBaseView.
 */
package com.mibebex.iview;

import com.mibebex.data.entity.PartEntity;

import java.util.List;

/**
 * 专题
 */

public interface ISubjectView extends IBaseView {

    void setDataToView(List<PartEntity> parts);

    void setLoadMoreDataToView(List<PartEntity> parts);

}
