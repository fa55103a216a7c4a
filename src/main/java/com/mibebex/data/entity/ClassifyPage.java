package com.mibebex.data.entity;

import java.util.List;

/**
 * The category page: the boutique categories and the hot singers, both lists of parts.
 */
public class ClassifyPage {

    private List<PartEntity> partEntities;

    /**
     * The hot singers.
     */
    private List<PartEntity> tagEntities;

    public List<PartEntity> getPartEntities() {
        return partEntities;
    }

    public void setPartEntities(List<PartEntity> partEntities) {
        this.partEntities = partEntities;
    }

    public List<PartEntity> getTagEntities() {
        return tagEntities;
    }

    public void setTagEntities(List<PartEntity> tagEntities) {
        this.tagEntities = tagEntities;
    }
}
