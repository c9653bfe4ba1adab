// Stand-in for a plug-in's Bukkit command.
package org.bukkit.command;

public class PluginCommand extends Command {
    private CommandExecutor executor;

    public PluginCommand(CommandExecutor owner) { executor = owner; }

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    /**
     * Runs even when the owning plug-in is disabled and checks no permission, unlike Bukkit, which
     * refuses both.
     */
    public boolean execute(CommandSender sender, String label, String[] args) {
        return executor.onCommand(sender, this, label, args);
    }
}
