/*
 * Single-method contract for objects that supply an Android Bundle on demand.
 */
package com.raltazo.iweight.myinterface;

import android.os.Bundle;

public interface PassBundle {

	public abstract Bundle passBundle();

}
