/*
 * My-ringtone screen. It adds an empty-state view and the display of one RingEntity to the login
 * and open contract.
 */
package com.mibebex.iview;

import com.mibebex.data.entity.RingEntity;

/**
 * 我的铃音界面
 */

public interface IMineFragView extends ILoginAndOpenView{
    void showEnptyView();

    void showCallRingView(RingEntity ring);

}
