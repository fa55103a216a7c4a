/*
 * Serves a fixed list of fragments to a ViewPager and writes into each one, whenever it is
 * requested, a Bundle holding a "pid" chosen from type and the type itself. Tab titles come from
 * the two-entry titles array.
 */
package com.mibebex.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class RingFragmentAdapter extends FragmentPagerAdapter {

    public List<Fragment> list = null;
    String[] titles = new String[]{"最新铃声","系统自带"};
    public String[] id = new String[]{"1503","1531","1512"};
    private int type;

    public RingFragmentAdapter(FragmentManager fm, List<Fragment> list,int type) {
        super(fm);
        this.list = list;
        this.type = type;
    }

    @Override
    public Fragment getItem(int position) {
        // The same fragment objects from the list are reused, and their arguments are replaced
        // each time getItem is called.
        Fragment fragment = list.get(position);
        Bundle bundle = new Bundle();

        // Type 4 gives "1512", type 2 gives "1531", and any other value gives "1503". Every
        // position receives the same pid.
        if(type == 4){
            bundle.putString("pid","1512");
        }else if(type == 2){
            bundle.putString("pid","1531");
        }else{
            bundle.putString("pid","1503");
        }
        bundle.putInt("type",type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);

    }
    @Override
    public CharSequence getPageTitle(int position) {
        // titles has two entries, so positions must be 0 or 1, or ArrayIndexOutOfBoundsException
        // is thrown.
        return titles[position];
    }
}
