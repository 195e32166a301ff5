// Stand-in for the game's villager levels: the XP at which each of the levels 1 to 5 starts.
package net.minecraft.world.entity.npc.villager;

public final class VillagerData {
    private static final int[] LEVEL_START_XP = {0, 10, 70, 150, 250};

    private VillagerData() {
    }

    public static boolean canLevelUp(int level) {
        return level >= 1 && level < LEVEL_START_XP.length;
    }

    public static int getMinXpPerLevel(int level) {
        return canLevelUp(level) ? LEVEL_START_XP[level - 1] : 0;
    }

    public static int getMaxXpPerLevel(int level) {
        return canLevelUp(level) ? LEVEL_START_XP[level] : 0;
    }
}
