package com.dorlatra.stocktr;

/**
 * Reports an exception that a screen caught and carried on from.
 */
public class ExceptionReport {
	public static void report(Exception e) {
		e.printStackTrace();
	}
}
