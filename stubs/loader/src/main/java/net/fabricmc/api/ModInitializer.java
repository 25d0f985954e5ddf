// Stand-in for Fabric Loader's entry point type (stubs/loader).
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
