/*
 * Singleton ConfigMap over the stage table. On the first getInstance call its constructor sets the
 * inherited helper to stage.LoadCfg(); it builds no extra indexes.
 */
package com.rw.config.battle;

import com.rw.config.ConfigMap;

public class stageConfig extends ConfigMap<String, stage> {
    private static stageConfig instance;

    public static stageConfig getInstance() {
        if (instance == null) {
            instance = new stageConfig();
        }
        return instance;
    }

    protected stageConfig() {
        helper = stage.LoadCfg();
    }

    @Override
    public void loadIndex() {
    }

    @Override
    public void unloadIndex() {
    }
}
