/*
 * Shows a grid of constellation entries, each cell with a name and a picture loaded from the
 * entry's path, with a bundled drawable picked by the cell's position. setAdapter wraps the given
 * list in InnerAdapter, which reads it directly for counts and cells. ConstellationComparator
 * ranks entries by which keyword from a fixed table their names contain.
 */
package com.mibebex.ui.view.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.entity.ConstellationDataEntity;
import com.mibebex.util.ImageLoader;
import com.mibebex.util.LogUtil;

import java.util.Comparator;
import java.util.List;

public class ConstellationGridView extends GridView {

    public ConstellationGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The list must not be null, because getCount calls size on it.
     */
    public void setAdapter(List<ConstellationDataEntity> constellationBeen){
        setAdapter(new InnerAdapter(constellationBeen));
    }

    /**
     * AT_MOST with the largest MeasureSpec size lets the grid take the height of all its rows.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    class InnerAdapter extends BaseAdapter {
        private List<ConstellationDataEntity> constellationBeen;
        /**
         * Twelve drawables indexed by cell position, so the list must hold at most twelve entries
         * or getView throws ArrayIndexOutOfBoundsException.
         */
        private int[] imgs = new int[]{
                R.drawable.sign_icon_1,
                R.drawable.sign_icon_2,
                R.drawable.sign_icon_3,
                R.drawable.sign_icon_4,
                R.drawable.sign_icon_5,
                R.drawable.sign_icon_6,
                R.drawable.sign_icon_7,
                R.drawable.sign_icon_8,
                R.drawable.sign_icon_9,
                R.drawable.sign_icon_10,
                R.drawable.sign_icon_11,
                R.drawable.sign_icon_12,
        };

        public InnerAdapter(List<ConstellationDataEntity> constellationBeen) {
            this.constellationBeen = constellationBeen;

        }

        @Override
        public int getCount() {
            return constellationBeen.size();
        }

        @Override
        public Object getItem(int position) {
            return constellationBeen.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(
                    getContext(),
                    R.layout.n_constellation_item_view, null);

            TextView tv = (TextView) view.findViewById(R.id.tv_constellation_title);
            ImageView iv = (ImageView)view
                    .findViewById(R.id.iv_constellation);
            tv.setText(constellationBeen.get(position).getName());

            // The drawable at this position is passed twice to loadImage along with the picture
            // path.
            ImageLoader.getInstance().loadImage(constellationBeen.get(position).getPicpath(), imgs[position], imgs[position], iv);
            return view;
        }

    }

    class ConstellationComparator implements Comparator<ConstellationDataEntity>{

        /**
         * Keywords matched as substrings of the entry name; their order in the array is the
         * ranking.
         */
        String[] constellations = new String[]{"白",
                "金",
                "双子",
                "巨",
                "狮",
                "处",
                "天枰",
                "天蝎",
                "射",
                "摩",
                "水",
                "双鱼",};

        /**
         * Returns 0 when lhs ranks after rhs and 1 otherwise, so positions 5 and 3 give 0 while 3
         * and 5, or 4 and 4, give 1.
         */
        @Override
        public int compare(ConstellationDataEntity lhs, ConstellationDataEntity rhs) {
            return getPosition(lhs.getName()) > getPosition(rhs.getName()) ? 0 : 1;
        }

        /**
         * Returns the index of the first keyword the name contains, or 0 when none matches, the
         * same as a match on the first keyword; str must not be null.
         */
        private int getPosition(String str){
            LogUtil.e("str=="+str);
            for (int i = 0; i < constellations.length; i++) {
                if (str.contains(constellations[i])){
                    LogUtil.e("Position=="+i);
                    return i;
                }
            }
            return 0;
        }
    }
}
