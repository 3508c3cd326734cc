/*
 * Both methods have empty bodies, so calls through FirebaseHelper have no effect.
 */
package com.games.gp.sdks.analysis.firebase;

public class FirebaseCrashHelper {
	public static void appendUID(){
	}
	
	public static void appendGameTime(){
	}
}
