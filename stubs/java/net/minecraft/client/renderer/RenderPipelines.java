// Stand-in for the game's render pipelines; nothing is rendered, so one name is all there is.
package net.minecraft.client.renderer;

public enum RenderPipelines {
    GUI_TEXTURED
}
