package com.ixrolio.letmedespawn;

import com.ixrolio.letmedespawn.config.LetMeDespawnConfig;

public class CommonClass {

    /** Loads the config, which both parts' entry points do first. */
    public static void init() {
        Constants.config = LetMeDespawnConfig.load();
    }
}
