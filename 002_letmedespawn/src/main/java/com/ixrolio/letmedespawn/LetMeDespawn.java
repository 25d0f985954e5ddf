/*
 * Mod entry point; when the loader constructs it, it runs CommonClass.init and leaves the event
 * bus unused.
 */
package com.ixrolio.letmedespawn;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

@Mod("letmedespawn")
public class LetMeDespawn {

    public LetMeDespawn(IEventBus eventBus) {
        CommonClass.init();
    }
}
