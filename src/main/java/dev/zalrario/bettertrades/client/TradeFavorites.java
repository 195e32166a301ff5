/*
 * Stores the player's favorite merchant trades on the client and saves them as sorted lines in a
 * text file under the game's config folder. setCurrentMerchant records which entity is being
 * traded with, and currentMerchantScope returns that scope for up to 30 seconds before falling
 * back to a shared global scope. isFavorite and toggle both fill one static set from the file on
 * first use. They build a key from the scope plus the offer's two costs and its result. Each
 * toggle rewrites the whole file.
 */
package dev.zalrario.bettertrades.client;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;

public final class TradeFavorites {
    private static final String FILE_NAME = "better-villager-trading-favorites.txt";
    private static final String FALLBACK_SCOPE = "global";
    private static final long MERCHANT_SCOPE_TTL_MILLIS = 30_000L;

    private static Set<String> favorites;
    private static String currentMerchantScope = FALLBACK_SCOPE;
    private static long currentMerchantCapturedAtMillis;
    private static boolean loadFailed;

    private TradeFavorites() {
    }

    public static void setCurrentMerchant(Entity merchant) {
        Identifier entityType = BuiltInRegistries.ENTITY_TYPE.getKey(merchant.getType());
        // The scope holds the entity type id and UUID, so favorites are kept apart for each
        // merchant, not just each merchant type.
        currentMerchantScope = "entity:" + entityType + ":" + merchant.getStringUUID();
        currentMerchantCapturedAtMillis = System.currentTimeMillis();
    }

    public static String currentMerchantScope() {
        // Zero means setCurrentMerchant has never run in this session.
        if (currentMerchantCapturedAtMillis <= 0L) {
            return FALLBACK_SCOPE;
        }
        // With capture at 1,000 ms and a read at 31,001 ms, the gap of 30,001 is over the limit,
        // so the global scope is returned.
        if (System.currentTimeMillis() - currentMerchantCapturedAtMillis > MERCHANT_SCOPE_TTL_MILLIS) {
            return FALLBACK_SCOPE;
        }

        return currentMerchantScope;
    }

    public static boolean isFavorite(String merchantScope, MerchantOffer offer) {
        ensureLoaded();
        return favorites.contains(scopedKeyFor(merchantScope, offer));
    }

    public static void toggle(String merchantScope, MerchantOffer offer) {
        ensureLoaded();
        String key = scopedKeyFor(merchantScope, offer);
        // remove returns false when the key was absent, so a single call either clears or adds the
        // favorite.
        if (!favorites.remove(key)) {
            favorites.add(key);
        }

        save();
    }

    private static String scopedKeyFor(String merchantScope, MerchantOffer offer) {
        // Each stored line has the form v2|scope|trade, with trade written as costA|costB->result.
        return "v2|" + merchantScope + "|" + tradeKeyFor(offer);
    }

    private static String tradeKeyFor(MerchantOffer offer) {
        return stackKey(offer.getBaseCostA()) + "|" + stackKey(offer.getCostB()) + "->"
            + stackKey(offer.getResult());
    }

    private static String stackKey(ItemStack stack) {
        if (stack.isEmpty()) {
            return "empty";
        }

        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // Stacks that share an item and count but differ in components get different keys through
        // the patch hash.
        return id + "@" + stack.getCount() + "#" + stack.getComponentsPatch().hashCode();
    }

    private static void ensureLoaded() {
        // The file is read at most once per session, and later calls reuse the same set.
        if (favorites != null) {
            return;
        }

        // The set is created before the existence check, so a missing file still leaves a usable,
        // non-null empty set.
        favorites = new HashSet<>();
        Path path = configPath();
        if (!Files.exists(path)) {
            return;
        }

        try {
            favorites.addAll(Files.readAllLines(path, StandardCharsets.UTF_8));
        } catch (IOException ignored) {
            // A failed read leaves the set empty and the file unsaved, so its favorites are kept.
            favorites.clear();
            loadFailed = true;
        }
    }

    private static void save() {
        // Once loading has failed, toggles still change the in-memory set, but nothing is written
        // for the rest of the session.
        if (loadFailed) {
            return;
        }
        Path path = configPath();
        try {
            Files.createDirectories(path.getParent());
            List<String> lines = new ArrayList<>(favorites);
            // Sorting gives the file a stable order whatever the HashSet's iteration order is.
            lines.sort(String::compareTo);
            Files.write(path, lines, StandardCharsets.UTF_8);
        } catch (IOException ignored) {
        }
    }

    private static Path configPath() {
        return Minecraft.getInstance().gameDirectory.toPath().resolve("config").resolve(FILE_NAME);
    }
}
