// Stand-in for a button: a label, an action, active or not, and a tooltip.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    public interface OnPress {
        void onPress(Button button);
    }

    private final OnPress onPress;
    private Tooltip tooltip;
    public boolean active = true;

    private Button(Component message, OnPress onPress) {
        super(message);
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    public void setTooltip(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    /** A click: an inactive button ignores it. */
    public void onPress() {
        // Minecraft's Button.onPress doesn't check active; its mouse and key handlers do.
        if (active) onPress.onPress(this);
    }

    @Override
    public void render(GuiGraphics g) {
        g.drawn.add("[" + message.getString() + "]" + (active ? "" : " (inactive)")
                + (tooltip == null ? "" : " tooltip: " + tooltip.message().getString()));
    }

    public static final class Builder {
        private final Component message;
        private final OnPress onPress;

        private Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /** Where the button sits; buttons are clicked by their label here, so it is not kept. */
        public Builder bounds(int x, int y, int width, int height) {
            return this;
        }

        public Button build() {
            return new Button(message, onPress);
        }
    }
}
