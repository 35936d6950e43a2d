/*
 * Unchecked exception, as a subclass of IllegalArgumentException, so callers need not declare it.
 */
package com.peldevik.seebaby.playVideo.json;

public class ParseJsonException extends IllegalArgumentException
{
	private static final long serialVersionUID = 4354647978961792602L;

	public ParseJsonException(String mesg)
	{
		super(mesg);
	}
}
