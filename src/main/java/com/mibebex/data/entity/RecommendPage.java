/*
 * Gathers the page's four blocks in one object: the category parts, the banner list, the
 * constellation list wrapped in a DataEntity and the day's recommendation. Only classInfos has a
 * setter; the other three are filled from outside and read back as they are, null when absent.
 */
package com.mibebex.data.entity;

import java.util.List;

/**
 * Everything the recommend page shows.
 */
public class RecommendPage {

    private List<PartEntity> classInfos;

    private List<BannerEntity> bannerlist;

    private DataEntity<ConstellationDataEntity> constellationList;

    private DayRecommendDataEntity recommendDay;

    public List<PartEntity> getClassInfos() {
        return classInfos;
    }

    public void setClassInfos(List<PartEntity> classInfos) {
        this.classInfos = classInfos;
    }

    public List<BannerEntity> getBannerlist() {
        return bannerlist;
    }

    public DataEntity<ConstellationDataEntity> getConstellationList() {
        return constellationList;
    }

    public DayRecommendDataEntity getRecommendDay() {
        return recommendDay;
    }
}
