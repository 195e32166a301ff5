// Stand-in for the game's text box: it keeps its text, typed while focused, and tells its responder of each change.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private Component hint = Component.literal("");
    private int maxLength = 32;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setValue(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
        if (responder != null) {
            responder.accept(this.value);
        }
    }

    public String getValue() {
        return value;
    }

    public boolean canConsumeInput() {
        return visible && focused;
    }

    public boolean keyPressed(KeyEvent event) {
        return false;
    }

    @Override
    public boolean charTyped(char character) {
        if (canConsumeInput()) {
            setValue(value + character);
        }
        return canConsumeInput();
    }

    @Override
    public void onClick() {
    }

    @Override
    protected String describe() {
        // An empty box shows its hint, as the game's does.
        return "editbox " + (value.isEmpty() ? "hint \"" + hint.getString() : "\"" + value) + "\"";
    }
}
