// Stand-in for the loader's client entrypoint interface: the loader calls it once the client starts.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
