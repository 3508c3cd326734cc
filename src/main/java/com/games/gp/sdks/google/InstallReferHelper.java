/*
 * Exposes doCheck, which accepts a context and returns without acting.
 */
package com.games.gp.sdks.google;

import android.content.Context;

public class InstallReferHelper {

	public static void doCheck( Context context )
	{
	}
}
