package com.mibebex.ui.activity;

/**
 * Recording screen of the DIY page: the cut screen's frame under its own title.
 */
public class ReaudioActivity extends EditRingActivity {

    @Override
    protected void loadData() {
        super.loadData();
        tv_title_text.setText("录制铃声");
    }
}
