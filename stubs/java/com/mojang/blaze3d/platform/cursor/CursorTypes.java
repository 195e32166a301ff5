// Stand-in for the game's mouse cursor shapes; the stand-in renderer records the one asked for.
package com.mojang.blaze3d.platform.cursor;

public enum CursorTypes {
    RESIZE_NS,
    POINTING_HAND
}
