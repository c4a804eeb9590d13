// Stand-in for the maker's framework class com.cs.cache.ClusteringCacheManager (the engine's shared cache).
// The stand-in engine keeps no cache; getInstance gives the one instance.
package com.cs.cache;

public class ClusteringCacheManager {

	private static final ClusteringCacheManager INSTANCE = new ClusteringCacheManager();

	public static ClusteringCacheManager getInstance() {
		return INSTANCE;
	}
}
