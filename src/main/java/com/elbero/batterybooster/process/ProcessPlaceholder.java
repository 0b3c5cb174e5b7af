/*
 * Declares an empty public class with no fields or methods.
 */
package com.elbero.batterybooster.process;

public class ProcessPlaceholder {

}
