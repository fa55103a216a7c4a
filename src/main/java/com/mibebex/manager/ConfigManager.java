/*
 * Holds the single ConfigEntity that AppManager.getConfig fills from the remote JSON; the instance
 * is created lazily with double-checked locking on the UserManager class object.
 */
package com.mibebex.manager;

import com.mibebex.data.entity.ConfigEntity;

/**
 * 配置manager
 */
public class ConfigManager {

    public static ConfigManager instance;

    /**
     * Null until a config download succeeds.
     */
    private ConfigEntity entity;

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    public ConfigEntity getEntity() {
        return entity;
    }

    public void setEntity(ConfigEntity entity) {
        this.entity = entity;
    }
}
