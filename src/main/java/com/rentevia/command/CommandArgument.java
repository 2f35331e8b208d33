package com.rentevia.command;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Used as main part of any command.
 */
public abstract class CommandArgument {

	/**
	 * Sender of the command which you execute.
	 */
	protected CommandSender sender;
	/**
	 * Command which was executed.
	 */
	protected Command command;
	/**
	 * String used when executing a command.
	 */
	protected String label;
	/**
	 * All the arguments of command which was executed.<br>
	 * Example: "/playerstalker open xxx ppp".<br>
	 * Arguments are: {"open", "xxx", "ppp"}
	 */
	protected String[] arg;
	/**
	 * Used when sender is console.<br>
	 * When its true, sender is not a player (the console, a remote console or a command block).
	 */
	protected boolean isConsole;
	/**
	 * Quick getter for arguments count.
	 */
	protected int argSize;
	/**
	 * Player instance when console isn't used.<br>
	 * Casts sender to Player instance.<br>
	 * Can be null when console is used.
	 */
	protected Player player;

	/**
	 * Matched case-sensitively against the lowercased first argument, so it must be all lowercase
	 * or it can never be selected.
	 */
	private final String name;
	/**
	 * Passed unchanged to CommandSender.hasPermission before the argument runs or offers
	 * completions.
	 */
	private final String permission;

	/**
	 * Creates another argument to playerstalker command.<br>
	 * To register this argument make one in
	 * "com.rentevia.command.list" package then<br>
	 * inside CommandManager in the registerArguments method add it!
	 *
	 * @param name
	 *            argument name for example "/playerstalker help". help is the
	 *            argument.
	 * @param perm
	 *            permission to use that command if some other plugin doesn't
	 *            have one already!
	 */
	public CommandArgument(String name, String perm) {
		// The command manager creates new instances of subclasses by reflection, so every
		// registered subclass needs a public no-argument constructor that calls this one.
		this.name = name;
		this.permission = perm;
	}

	/**
	 * Used to initialize variables that are needed in any command. Usually
	 * called by "Tab completer" or "Command executor" to set variables used by
	 * methods onCommand and onTab.
	 * 
	 * @param commandSender
	 *            sender of the command.
	 * @param cmd
	 *            command which was executed.
	 * @param lbl
	 *            string used when executing the command.
	 * @param arguments
	 *            arguments of command which was executed.
	 * @return true if initialization was sucessfull.
	 */
	public boolean init(CommandSender commandSender, Command cmd, String lbl, String[] arguments) {
		// Initializing.
		this.sender = commandSender;
		this.command = cmd;
		this.label = lbl;
		this.arg = arguments;
		// Any sender that is not a player (a remote console or a command block, for example)
		// counts as the console.
		this.isConsole = !(this.sender instanceof Player);
		this.player = this.isConsole ? null : (Player) this.sender;
		// A null arguments array throws NullPointerException here; an empty one gives argSize 0,
		// and subclasses must check argSize before reading arg[0].
		this.argSize = arguments.length;
		// Okay.
		return true;
	}

	/**
	 * Resets every per-call field to its default; the name and permission are final and stay set.
	 */
	@Override
	public void finalize() {
		// Clearing.
		this.sender = null;
		this.command = null;
		this.label = null;
		this.arg = null;
		this.isConsole = false;
		this.argSize = 0;
		this.player = null;
	}

	/**
	 * Permission needed to use that command.
	 */
	public String getPermission() {
		return this.permission;
	}

	/**
	 * Name of the command used when executing playerstalker command, used after
	 * the playerstalker if longer then 1(more then playerstalker argument).
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Listens to the command.
	 */
	public abstract void onCommand();

	/**
	 * Listens to the command tab completions.
	 */
	public abstract List<String> onTab();

	/**
	 * Name of the command.
	 */
	@Override
	public String toString() {
		return this.name;
	}
}
