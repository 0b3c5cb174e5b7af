/*
 * Three constants, POSITIVE, NEUTRAL and NEGATIVE, with no fields or methods.
 */
package com.afollestad.materialdialogs;

public enum DialogAction 
{
	POSITIVE,
	NEUTRAL,
	NEGATIVE
}
