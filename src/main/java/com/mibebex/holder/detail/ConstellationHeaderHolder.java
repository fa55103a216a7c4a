/*
 * Fills a constellation detail header from a ConstellationContentDataEntity. It matches the first
 * characters of the sign name to a date range and a local drawable, then sets the title, icon,
 * week label and fortune text.
 */
package com.mibebex.holder.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.entity.ConstellationContentDataEntity;
import com.mibebex.holder.BaseHolder;
import com.mibebex.util.DateUtil;

public class ConstellationHeaderHolder extends BaseHolder<ConstellationContentDataEntity> {
    private ImageView iv_detail_header;
    private TextView tv_detail_title;
    private TextView tv_detail_desc_title;
    private TextView tv_detail_desc_content;

    private int images[] = new int[] {
            R.drawable.star_sign_icon_1,
            R.drawable.star_sign_icon_2,
            R.drawable.star_sign_icon_3,
            R.drawable.star_sign_icon_4,
            R.drawable.star_sign_icon_5,
            R.drawable.star_sign_icon_6,
            R.drawable.star_sign_icon_7,
            R.drawable.star_sign_icon_8,
            R.drawable.star_sign_icon_9,
            R.drawable.star_sign_icon_10,
            R.drawable.star_sign_icon_11,
            R.drawable.star_sign_icon_12
    };

    public ConstellationHeaderHolder(View rootView) {
        super(rootView);
    }

    @Override
    protected void initView() {
        iv_detail_header = (ImageView) getViewById(R.id.iv_detail_header);
        tv_detail_title = (TextView) getViewById(R.id.tv_detail_title);
        tv_detail_desc_title = (TextView) getViewById(R.id.tv_detail_desc_title);
        tv_detail_desc_content = (TextView) getViewById(R.id.tv_detail_desc_content);
    }

    @Override
    protected void refreshView() {
        String cons = data.getConstellation();
        // Needs a constellation string of at least 3 characters, or substring throws. For a value
        // beginning "白羊座", titleTitle is "白羊座" and the first branch matches.
        String titleTitle = cons.substring(0, 3);
        // Stays 0, and the title stays empty, when no branch below matches.
        int image = 0;
        String title = "";
        String title2 = "本周运势（" + DateUtil.getMonday() + "-" + DateUtil.getSunday() + "）";
        // The description label uses the date range supplied in the data, not the computed week.
        String desc = "本周运势（" + data.getConsdate() + "）";
        // Branches test for the two-character sign name inside the first three characters. The
        // first match sets both the appended date range and the icon.
        if(titleTitle.contains("白羊")) {
            title = titleTitle + "\n(3/21-4/20)";
            image = R.drawable.star_sign_icon_1;
        } else if(titleTitle.contains("金牛")) {
            title = titleTitle + "\n(4/21-5/20)";
            image = R.drawable.star_sign_icon_2;
        } else if(titleTitle.contains("双子")) {
            title = titleTitle + "\n(5/21-6/21)";
            image = R.drawable.star_sign_icon_3;
        } else if(titleTitle.contains("巨蟹")) {
            title = titleTitle + "\n(6/22-7/22)";
            image = R.drawable.star_sign_icon_4;
        } else if(titleTitle.contains("狮子")) {
            title = titleTitle + "\n(7/23-8/22)";
            image = R.drawable.star_sign_icon_5;
        } else if(titleTitle.contains("处女")) {
            title = titleTitle + "\n(8/23-9/22)";
            image = R.drawable.star_sign_icon_6;
        } else if(titleTitle.contains("天秤")) {
            title = titleTitle + "\n(9/23-10/23)";
            image = R.drawable.star_sign_icon_7;
        } else if(titleTitle.contains("天蝎")) {
            title = titleTitle + "\n(10/24-11/22)";
            image = R.drawable.star_sign_icon_8;
        } else if(titleTitle.contains("射手")) {
            title = titleTitle + "\n(11/23-12/21)";
            image = R.drawable.star_sign_icon_9;
        } else if(titleTitle.contains("摩羯") || titleTitle.contains("魔羯")) {
            title = titleTitle + "\n(12/22-1/19)";
            image = R.drawable.star_sign_icon_10;
        } else if(titleTitle.contains("水瓶")) {
            title = titleTitle + "\n(1/20-2/18)";
            image = R.drawable.star_sign_icon_11;
        } else if(titleTitle.contains("双鱼")) {
            title = titleTitle + "\n(2/19-3/20)";
            image = R.drawable.star_sign_icon_12;
        }

        tv_detail_title.setText(title);
        iv_detail_header.setImageResource(image);
        tv_detail_desc_title.setText(desc);
        // Two ideographic spaces indent the first line of the fortune paragraph.
        tv_detail_desc_content.setText("\u3000\u3000" + data.getFortune());
    }
}
