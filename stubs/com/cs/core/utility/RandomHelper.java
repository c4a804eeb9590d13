// Stand-in for the maker's framework class com.cs.core.utility.RandomHelper; only nextDouble is called.
package com.cs.core.utility;

import java.util.Random;

public class RandomHelper {

	private static final Random RANDOM = new Random();

	public static double nextDouble() {
		return RANDOM.nextDouble();
	}
}
