/*
 * Hands out the pages for positions 0 to 3, creating each on first request and caching it in a
 * static SparseArray. Later calls for the same position get the same instance. Any other position
 * returns null and caches nothing.
 */
package com.mibebex.ui.fragment;

import android.util.SparseArray;

/**
 * @ClassName: FragmentFactory
 * @Description: Fragment生成
 */

public class FragmentFactory {

    /**
     * Static, so the cache is shared by every caller for as long as the class is loaded.
     */
    public static SparseArray<BaseFragment> fragmentSparseArray = new SparseArray<>();

    public static BaseFragment createFragment(int pos) {
        switch (pos) {
            case 0:
                BaseFragment recommendFragment = fragmentSparseArray.get(0);
                if (recommendFragment == null) {
                    recommendFragment = new RecommendFragment();
                    fragmentSparseArray.put(0, recommendFragment);
                }
                // Reading back after put returns the object just stored, and a second call with 0
                // skips construction.
                return fragmentSparseArray.get(0);

            case 1:
                BaseFragment rankFragment = fragmentSparseArray.get(1);
                if (rankFragment == null) {
                    rankFragment = new RankFragment();
                    fragmentSparseArray.put(1, rankFragment);
                }
                return fragmentSparseArray.get(1);

            case 2:
                BaseFragment subjectFragment = fragmentSparseArray.get(2);
                if (subjectFragment == null) {
                    subjectFragment = new SubjectFragment();
                    fragmentSparseArray.put(2, subjectFragment);
                }
                return fragmentSparseArray.get(2);

            case 3:
                BaseFragment classifyFragment = fragmentSparseArray.get(3);
                if (classifyFragment == null) {
                    classifyFragment = new ClassifyFragment();
                    fragmentSparseArray.put(3, classifyFragment);
                }
                return fragmentSparseArray.get(3);
            default:
                break;
        }
        return null;
    }

}
