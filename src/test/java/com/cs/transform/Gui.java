/*
 * Runs one background thread that, every 100 ms, scans the open dialogs on the event thread,
 * records each option pane's message in a shared list and closes the dialog with its first option;
 * the test thread then polls that list through awaitMessage. The other helpers search a component
 * tree depth first by type and predicate, and press buttons either waiting on the event thread or
 * queued when a modal dialog would block. start chains these: clear the messages, build
 * UpdateFrame on the event thread, click Start, then wait for the closing message.
 */
package com.cs.transform;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import com.cs.transform.common.TMsg;
import com.cs.transform.mainfrm.LoginFrm;
import com.cs.transform.prepare.UpdateFrame;

/**
 * Test support for the windows: answers every message, confirm and input dialog (JOptionPane) that
 * the program shows with its first option, keeping the message text, and finds and clicks
 * components on the event thread. Works under Xvfb (xvfb-run -a).
 */
public final class Gui {

	/**
	 * Written by the answerer thread and read by test threads, hence synchronized; answerDialogs
	 * clears it but never stops the thread.
	 */
	private static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Null until the first answerDialogs call and never reset, so at most one answerer exists per
	 * JVM.
	 */
	private static Thread watcher;

	private Gui() {
	}

	/** Starts answering dialogs (once per JVM) and forgets the messages seen so far. */
	public static synchronized void answerDialogs() {
		// Cleared before the early return, so every call starts a fresh record even when the
		// thread already runs.
		messages.clear();
		if (watcher != null) {
			return;
		}
		watcher = new Thread(() -> {
			while (true) {
				// Any failure, including an interrupt, is swallowed and the loop goes on.
				try {
					Thread.sleep(100);
					// invokeAndWait keeps all touching of Swing components on the event thread; a
					// modal dialog's own event loop still runs this call while the dialog blocks
					// its opener.
					SwingUtilities.invokeAndWait(Gui::answerShowing);
				} catch (Exception e) {
					// keep watching
				}
			}
		}, "dialog-answerer");
		// A daemon thread does not keep the JVM alive once the tests end.
		watcher.setDaemon(true);
		watcher.start();
	}

	private static void answerShowing() {
		for (Window w : Window.getWindows()) {
			// Only showing JDialogs are checked; frames and hidden dialogs are skipped.
			if (!(w instanceof JDialog) || !w.isShowing()) {
				continue;
			}
			// The always-true predicate returns the first JOptionPane found; a dialog without one
			// is left open.
			JOptionPane pane = find((JDialog) w, JOptionPane.class, p -> true);
			if (pane != null) {
				// String.valueOf turns a null or non-string message into text, so the list never
				// holds null.
				messages.add(String.valueOf(pane.getMessage()));
				if (pane.getWantsInput()) {
					// An input dialog returns its input value, so it is given the preselected
					// value instead of none.
					pane.setInputValue(pane.getInitialSelectionValue());
				}
				Object[] options = pane.getOptions();
				// The value set here is what the waiting showXxxDialog call returns; with no
				// custom options that is OK_OPTION, which equals YES_OPTION (both 0), so a confirm
				// dialog is answered yes.
				pane.setValue(options == null ? Integer.valueOf(JOptionPane.OK_OPTION) : options[0]);
				// Disposing ends the dialog's modal loop and lets its caller continue.
				w.dispose();
			}
		}
	}

	/** The texts of the dialogs answered since answerDialogs(). */
	public static List<String> messages() {
		synchronized (messages) {
			// Copied while holding the list's lock, so callers can iterate the copy while the
			// answerer keeps adding.
			return new ArrayList<String>(messages);
		}
	}

	/** Waits until a dialog whose text contains the given part has been answered. */
	public static String awaitMessage(String part, long millis) throws InterruptedException {
		// For example, millis 2000 allows about twenty scans, one every 100 ms; on timeout the
		// error lists every message seen, showing what appeared instead.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			for (String m : messages()) {
				if (m.contains(part)) {
					return m;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog containing '" + part + "' among " + messages());
	}

	/** Runs the code on the event thread and waits for it. */
	public static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** Disposes, on the event thread, every window that is showing and every login window. */
	public static void closeWindows() throws Exception {
		onEdt(() -> {
			for (Window w : Window.getWindows()) {
				// A LoginFrm is disposed even when it is not showing.
				if (w.isShowing() || w instanceof LoginFrm) {
					w.dispose();
				}
			}
		});
	}

	/** The first component of the type under the container (depth first) that matches, or null. */
	public static <T> T find(Container root, Class<T> type, Predicate<T> match) {
		// A JMenu keeps its items in its popup rather than among its own children, so
		// getMenuComponents is used to reach them.
		for (Component c : root instanceof javax.swing.JMenu ? ((javax.swing.JMenu) root).getMenuComponents()
				: root.getComponents()) {
			// Pre-order: a matching container is returned before its children are searched.
			if (type.isInstance(c) && match.test(type.cast(c))) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T t = find((Container) c, type, match);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** Clicks the button or menu item with this text, on the event thread. */
	public static void click(Container root, String text) throws Exception {
		// Matches the exact text, so a label that differs in case or spacing is not found.
		AbstractButton b = find(root, AbstractButton.class, x -> text.equals(x.getText()));
		if (b == null) {
			throw new AssertionError("no button '" + text + "'");
		}
		// doClick runs the listeners at once on the event thread; if one opens a modal dialog,
		// this call returns only after the answerer closes it.
		onEdt(b::doClick);
	}

	/** Clicks a button whose handler opens a modal dialog, without waiting for it. */
	public static void clickLater(Container c, String text) {
		// With no such button, b is null and b::doClick throws NullPointerException here rather
		// than an AssertionError.
		JButton b = find(c, JButton.class, x -> text.equals(x.getText()));
		// invokeLater returns at once, so the caller can go on to fetch the dialog with showing.
		SwingUtilities.invokeLater(b::doClick);
	}

	/** The first showing window of the type, waited for up to millis. */
	public static <T extends Window> T showing(Class<T> type, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		// do-while scans at least once, so millis 0 still finds a window already showing.
		do {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) {
					return type.cast(w);
				}
			}
			Thread.sleep(50);
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** Waits up to five seconds until the condition holds. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// 100 checks 50 ms apart give about five seconds.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		// Checked once more after the loop, so a condition that turns true during the last sleep
		// still passes.
		if (!done.getAsBoolean()) {
			throw new AssertionError("condition not met");
		}
	}

	/** Opens UpdateFrame(command) as the menu does, clicks Start and waits for the message that ends the job. */
	public static String start(String command, String message) throws Exception {
		// Clearing the messages first keeps an earlier message from ending the wait at once.
		answerDialogs();
		// A one-element array, because the lambda cannot assign a local variable; the frame is
		// built on the event thread.
		UpdateFrame[] frame = new UpdateFrame[1];
		onEdt(() -> frame[0] = new UpdateFrame(command));
		// The button label is looked up through TMsg rather than written literally.
		click(frame[0], TMsg.getMessage("Start"));
		// Waits up to two minutes, since a whole job runs before its closing message.
		return awaitMessage(message, 120000);
	}
}
