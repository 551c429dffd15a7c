/*
 * Combines two Boolean results into one by logical AND for the init zip.
 */
package com.renbevia;

import io.reactivex.functions.BiFunction;

public final class BooleanAndCombiner implements BiFunction<Boolean, Boolean, Boolean> {
	@Override
	public Boolean apply(Boolean a, Boolean b) {
		return a && b;
	}
}
