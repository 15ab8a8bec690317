/*
 * Holds one permission name as a string constant for use in code.
 */
package com.velsator.godmantra;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.audiovideolabs.godmantra.permission.C2D_MESSAGE";
	}
}
