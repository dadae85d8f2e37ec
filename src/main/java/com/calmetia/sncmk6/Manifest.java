/*
 * Package-prefixed name of the app's C2D_MESSAGE permission, held as a constant.
 */
package com.calmetia.sncmk6;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE="com.calmetia.sncmk6.permission.C2D_MESSAGE";
	}
}
