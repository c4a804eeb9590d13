/*
 * Serves one shared instance whose generateUUID takes a random UUID and strips its hyphens.
 */
package com.cs.transform.util;

import java.util.UUID;

/**
 * Gives a new unique id on each call (32 hexadecimal characters).
 */
public class UUIDGenerator {

	private static final UUIDGenerator instance = new UUIDGenerator();

	private UUIDGenerator() {
	}

	public static UUIDGenerator getInstance() {
		return instance;
	}

	public String generateUUID() {
		// The standard 36-character UUID text has four hyphens, so removing them leaves 32
		// characters.
		return UUID.randomUUID().toString().replace("-", "");
	}
}
