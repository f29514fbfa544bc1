// Stand-in for the player's mouse, keyboard and eyes on a GUI screen: the launcher drives open screens with these helpers.
package host;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;

public final class ScreenDriver {
    private ScreenDriver() {}

    /** Prints the screen: its class and title, the texts one render draws, then every visible widget. */
    public static void describe(Screen screen) {
        if (screen == null) {
            Console.print("[screen] (none)");
            return;
        }
        Console.print("[screen] " + typeName(screen.getClass()) + " \"" + screen.m_96636_().getString() + "\"");
        GuiGraphics graphics = new GuiGraphics();
        try {
            screen.m_88315_(graphics, -1, -1, 0f);
        } catch (RuntimeException e) {
            Console.print("  (render failed: " + e + ")");
        }
        for (String text : graphics.drawnText()) Console.print("  text: " + text);
        for (AbstractWidget w : visibleWidgets(screen)) Console.print("  " + describe(w));
    }

    private static String describe(AbstractWidget w) {
        StringBuilder sb = new StringBuilder();
        sb.append('[').append(typeName(w.getClass())).append("] \"").append(messageOf(w)).append('"');
        sb.append(w.f_93623_ ? " active" : " inactive");
        if (w instanceof EditBox box) {
            sb.append(" value=\"").append(box.m_94155_()).append('"');
            if (!box.isEditable()) sb.append(" read-only");
        }
        if (w instanceof Checkbox box) sb.append(box.m_93840_() ? " [x]" : " [ ]");
        if (w instanceof CycleButton<?> cycle) sb.append(" value=").append(cycle.m_168883_());
        if (w.m_93696_()) sb.append(" focused");
        if (w.getTooltip() != null) sb.append(" tooltip=\"").append(w.getTooltip().getMessage().getString()).append('"');
        return sb.toString();
    }

    /**
     * Clicks (press then release, left button) the centre of the visible, active widget whose message
     * equals the text, or else contains it. False when there is none.
     */
    public static boolean click(Screen screen, String text) {
        if (screen == null) {
            Console.print("[gui] no screen is open");
            return false;
        }
        AbstractWidget target = null;
        for (AbstractWidget w : visibleWidgets(screen)) {
            if (w.f_93623_ && messageOf(w).equals(text)) {
                target = w;
                break;
            }
        }
        if (target == null) {
            for (AbstractWidget w : visibleWidgets(screen)) {
                if (w.f_93623_ && messageOf(w).contains(text)) {
                    target = w;
                    break;
                }
            }
        }
        if (target == null) {
            Console.print("[gui] no active widget \"" + text + "\"");
            return false;
        }
        clickAt(screen, target.m_252754_() + target.m_5711_() / 2, target.m_252907_() + target.m_93694_() / 2);
        return true;
    }

    /** Left click (press then release) at a point; true if the screen took the press. */
    public static boolean clickAt(Screen screen, double x, double y) {
        if (screen == null) return false;
        boolean taken = screen.m_6375_(x, y, 0);
        screen.m_6348_(x, y, 0);
        return taken;
    }

    /** Mouse wheel at a point: positive delta scrolls up, negative down. */
    public static boolean scroll(Screen screen, double x, double y, double delta) {
        return screen != null && screen.m_6050_(x, y, delta);
    }

    /** Types the characters into the focused widget. */
    public static void type(Screen screen, String text) {
        if (screen == null) return;
        for (int i = 0; i < text.length(); i++) screen.m_5534_(text.charAt(i), 0);
    }

    /** Presses one key (GLFW key code, e.g. 256 Escape, which closes the screen). */
    public static boolean key(Screen screen, int keyCode) {
        return screen != null && screen.m_7933_(keyCode, 0, 0);
    }

    /** Presses Escape. */
    public static boolean esc(Screen screen) {
        return key(screen, 256);
    }

    private static List<AbstractWidget> visibleWidgets(Screen screen) {
        List<AbstractWidget> out = new ArrayList<>();
        for (GuiEventListener child : screen.m_6702_()) {
            if (child instanceof AbstractWidget w && w.f_93624_) out.add(w);
        }
        return out;
    }

    private static String messageOf(AbstractWidget w) {
        return w.m_6035_() == null ? "" : w.m_6035_().getString();
    }

    private static String typeName(Class<?> c) {
        while (c.getSimpleName().isEmpty()) c = c.getSuperclass();
        return c.getSimpleName();
    }
}
