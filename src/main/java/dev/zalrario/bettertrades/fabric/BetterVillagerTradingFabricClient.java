/*
 * Fabric client entry point whose initialization hook runs no code.
 */
package dev.zalrario.bettertrades.fabric;

import net.fabricmc.api.ClientModInitializer;

public final class BetterVillagerTradingFabricClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
    }
}
