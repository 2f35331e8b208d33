/*
 * Checked exception offering the three usual constructors, each passing straight to Exception.
 */
package com.rentevia.exceptions;

public class PluginException extends Exception
{
	public PluginException(String msg)
	{
		super(msg);
	}
	
	public PluginException()
	{
		super();
	}
	
	public PluginException(Throwable error)
	{
		super(error);
	}
}
