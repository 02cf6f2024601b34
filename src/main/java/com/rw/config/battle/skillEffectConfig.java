/*
 * Exposes the skill-effect table as a lazily created singleton ConfigMap whose inherited helper is
 * the shared skillEffect.LoadCfg() result; it defines no extra indexes.
 */
package com.rw.config.battle;

import com.rw.config.ConfigMap;

public class skillEffectConfig extends ConfigMap<String, skillEffect> {
    private static skillEffectConfig instance;

    public static skillEffectConfig getInstance() {
        if (instance == null) {
            instance = new skillEffectConfig();
        }
        return instance;
    }

    protected skillEffectConfig() {
        helper = skillEffect.LoadCfg();
    }

    @Override
    public void loadIndex() {
    }

    @Override
    public void unloadIndex() {
    }
}
