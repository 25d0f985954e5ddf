/*
 * Fabric entry point; on initialization it runs the shared startup that loads the config.
 */
package com.ixrolio.letmedespawn;

import net.fabricmc.api.ModInitializer;

public class LetMeDespawn implements ModInitializer {

    @Override
    public void onInitialize() {
        CommonClass.init();
    }
}
