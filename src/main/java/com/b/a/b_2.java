package com.b.a;

/**
 * The three dialog button kinds.
 */
public enum b_2 
{
	POSITIVE,
	NEUTRAL,
	NEGATIVE
}
