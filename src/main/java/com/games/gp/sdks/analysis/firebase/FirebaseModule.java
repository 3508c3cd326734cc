/*
 * InitializeFirebase has an empty body, so the Context passed in is not used.
 */
package com.games.gp.sdks.analysis.firebase;

import android.content.Context;

public class FirebaseModule {
	public static void InitializeFirebase(Context ctx) {
	}
}
