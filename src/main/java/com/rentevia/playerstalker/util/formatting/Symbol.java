package com.rentevia.playerstalker.util.formatting;

/**
 * Represents a list of symbol for usage
 *
 */
public class Symbol {
	
	/**
	 * Bullet between an entry number and its text in StringExtra.sendList.
	 */
	public static final String arrow="\u27A2";

}
