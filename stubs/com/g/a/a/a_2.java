// Stand-in for the root-shell library's root-denied exception (com.g.a.a.a_2).
package com.g.a.a;

public class a_2 extends Exception
{
	public a_2(String message)
	{
		super(message);
	}
}
