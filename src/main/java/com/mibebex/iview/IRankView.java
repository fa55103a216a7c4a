package com.mibebex.iview;

import com.mibebex.data.entity.PartEntity;

import java.util.List;

/**
 * 排行榜
 */

public interface IRankView extends IBaseLoadRefreshAndMoreDataView<List<PartEntity>> {

}
