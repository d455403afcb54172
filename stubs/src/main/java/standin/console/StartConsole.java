// Stand-in host: start console: one player on the stand-in server, driven by lines from standard input
package standin.console;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemLore;

public final class StartConsole {
    private static final String HELP = "Type /<command> to run it as the player, <command> (no slash) to run it from"
            + " the server console, 'sneak' to tap sneak, 'tick [n]' to advance n ticks, 'click <slot>' to click a"
            + " slot of the open menu, 'help', or 'quit' to stop the server.";

    private final MinecraftServer server;
    private ServerPlayer player;
    private AbstractContainerMenu shownMenu;

    private StartConsole(String name) {
        server = new MinecraftServer();
        server.start();
        player = server.connect(name);
    }

    public static void main(String[] args) throws IOException {
        String name = args.length > 0 ? args[0] : "Steve";
        StartConsole console = new StartConsole(name);
        System.out.println(name + " joined the stand-in server.");
        System.out.println(HELP);
        console.report();
        // Piped input is echoed so a transcript reads in order.
        boolean echo = System.console() == null;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.strip();
            if (line.isEmpty()) continue;
            if (echo) System.out.println("> " + line);
            if (line.equals("quit")) break;
            try {
                console.handle(line);
            } catch (RuntimeException e) {
                System.out.println("Error: " + e);
            }
            console.report();
        }
        console.server.stop();
        console.report();
        System.out.println("Server stopped.");
    }

    private void handle(String line) {
        String[] words = line.split("\\s+");
        if (line.startsWith("/")) {
            server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
        } else if (words[0].equals("sneak") && words.length == 1) {
            player.setShiftKeyDown(true);
            server.tick();
            player.setShiftKeyDown(false);
            server.tick();
        } else if (words[0].equals("tick") && words.length <= 2) {
            int n = words.length == 2 ? number(words[1]) : 1;
            if (n < 0) System.out.println("Usage: tick [n]");
            for (int i = 0; i < n; i++) server.tick();
        } else if (words[0].equals("click") && words.length == 2) {
            click(number(words[1]));
        } else if (words[0].equals("help") && words.length == 1) {
            System.out.println(HELP);
        } else {
            server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line);
        }
    }

    private static int number(String word) {
        try {
            return Integer.parseInt(word);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private void click(int slot) {
        AbstractContainerMenu menu = player.containerMenu;
        if (menu == null) {
            System.out.println("No menu is open.");
        } else if (slot < 0 || slot >= menu.slots.size()) {
            System.out.println("Usage: click <slot>, a slot from 0 to " + (menu.slots.size() - 1));
        } else {
            menu.clicked(slot, 0, ContainerInput.PICKUP, player);
            server.runAllTasks();
        }
    }

    /** Prints what the console and the player were told since the last report, and a menu that just opened. */
    private void report() {
        print("[console] ", server.messages());
        server.clearMessages();
        print("", player.messages());
        player.clearMessages();
        // A respawn replaces the player entity; follow the new one.
        ServerPlayer current = server.getPlayerList().getPlayer(player.getUUID());
        if (current != null && current != player) {
            player = current;
            print("", player.messages());
            player.clearMessages();
        }
        AbstractContainerMenu menu = player.containerMenu;
        if (menu != null && menu != shownMenu) printMenu(menu);
        shownMenu = menu;
    }

    // Repeats in a row (an action bar refreshed every tick) are printed once with a count.
    private static void print(String prefix, List<String> lines) {
        for (int i = 0; i < lines.size(); ) {
            int j = i + 1;
            while (j < lines.size() && lines.get(j).equals(lines.get(i))) j++;
            System.out.println(prefix + lines.get(i) + (j - i > 1 ? " (x" + (j - i) + ")" : ""));
            i = j;
        }
    }

    // Each item's lore follows its name, one indented line per non-blank lore line.
    private static void printMenu(AbstractContainerMenu menu) {
        System.out.println("Menu opened (" + menu.slots.size() + " slots):");
        for (Slot slot : menu.slots) {
            ItemStack stack = slot.getItem();
            // The player's own inventory slots are left out.
            if (slot.container instanceof Inventory || stack.isEmpty()) continue;
            System.out.println("  slot " + slot.index + ": " + stack.getHoverName().getString());
            ItemLore lore = stack.get(DataComponents.LORE);
            if (lore == null) continue;
            for (Component line : lore.lines()) {
                if (!line.getString().isBlank()) System.out.println("      " + line.getString());
            }
        }
    }
}
