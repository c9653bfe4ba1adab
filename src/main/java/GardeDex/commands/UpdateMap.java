/*
 * Runs App.mapUpdate whenever this executor gets a command, ignoring sender, label and arguments,
 * and returns true so the call counts as handled.
 */
package GardeDex.commands;

import GardeDex.App;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class UpdateMap implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        App.mapUpdate();
        return true;
    }
}
