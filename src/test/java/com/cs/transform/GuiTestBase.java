/*
 * setUp makes the working directory before the answerer starts and clears old messages; tearDown
 * disposes every showing window.
 */
package com.cs.transform;

import org.junit.After;
import org.junit.Before;

/**
 * A test of the windows: before each test a fresh working directory and dialogs answered, after it
 * every window closed.
 */
public abstract class GuiTestBase {

	@Before
	public void setUp() throws Exception {
		TestEnv.workDir();
		Gui.answerDialogs();
	}

	@After
	public void tearDown() throws Exception {
		Gui.closeWindows();
	}
}
