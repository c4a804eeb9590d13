// Stand-in for the maker's framework class com.cs.ee.core.cache.EECacheHook (start-up of the EE engine's caches).
// The stand-in engine keeps no cache, so start has nothing to load.
package com.cs.ee.core.cache;

public class EECacheHook {

	private static final EECacheHook INSTANCE = new EECacheHook();

	public static EECacheHook getInstance() {
		return INSTANCE;
	}

	public void start() {
	}
}
