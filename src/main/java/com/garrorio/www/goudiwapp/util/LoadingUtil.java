/*
 * Holds one AlertDialog reference in a public static field, initially null.
 */
package com.garrorio.www.goudiwapp.util;

import android.support.v7.app.AlertDialog;

public class LoadingUtil {

	public static AlertDialog dialog;

}
