/*
 * Drives the File Updater window through its buttons, tables and list, and checks both what the
 * widgets show and the matching fields of Main. Each test starts from a freshly written
 * Patterns.csv and opens a new Main, whose private frame is read by reflection. Components are
 * found by a depth-first walk of the content pane, so the two tables are told apart only by their
 * order. A button that opens a modal dialog is clicked from the event queue by clickThrough, which
 * polls for the dialog and hands it to a callback that must close it.
 */
package GUI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/** Runs in surefire's scratch working directory, with a Patterns.csv of its own. */
public class MainTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	@Rule
	public Timeout timeout = Timeout.seconds(30);
	Main m;
	JFrame frame;

	@Before
	public void start() throws Exception {
		// The first line lists the exception columns, ID and note; each later line is a pattern
		// and its replacement, and "note," gives a pattern with an empty replacement.
		Files.writeString(Path.of("Patterns.csv"), "ID,note\nfoo,bar\nnote,");
		open();
	}

	void open() throws Exception {
		m = new Main();
		// The frame field is private, and setAccessible lets the test read it.
		Field f = Main.class.getDeclaredField("frmFileUpdater");
		f.setAccessible(true);
		frame = (JFrame) f.get(m);
	}

	@After
	public void stop() {frame.dispose();}

	<T extends Component> List<T> all(Class<T> type, Container c, List<T> found) {
		// Recursing into every container searches nested panels and tab contents, depth first in
		// component order.
		for (Component k : c.getComponents()) {
			if (type.isInstance(k)) {found.add(type.cast(k));}
			if (k instanceof Container) {all(type, (Container) k, found);}
		}
		return found;
	}

	<T extends Component> List<T> all(Class<T> type) {return all(type, frame.getContentPane(), new ArrayList<T>());}

	JButton button(String text) {
		for (JButton b : all(JButton.class)) {if (b.getText().equals(text)) {return b;}}
		// No button carries that label, so the label itself becomes the failure message.
		throw new AssertionError(text);
	}

	/**
	 * The pattern table comes first in the depth-first walk and the exception table second, so a
	 * table placed earlier in the walk would shift both.
	 */
	JTable patternTable() {return all(JTable.class).get(0);}

	JTable exceptionTable() {return all(JTable.class).get(1);}

	/**
	 * dispatchEvent delivers the event at once on the calling thread, so a click that opens a
	 * modal dialog must go through clickThrough instead.
	 */
	static void click(JButton b) {b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));}

	/** Clicks b on the event queue, as a user does; once its modal dialog shows, act gets it and closes it. */
	static void clickThrough(JButton b, Consumer<JDialog> act) throws Exception {
		// invokeLater lets the click, and the modal dialog it opens, run on the event thread while
		// this thread keeps polling.
		EventQueue.invokeLater(() -> click(b));
		AtomicBoolean done = new AtomicBoolean();
		while (!done.get()) {
			// Each pass runs on the event thread; a showing modal dialog keeps processing queued
			// events, so these passes still run while the click waits.
			EventQueue.invokeAndWait(() -> {
				for (Window w : Window.getWindows()) {
					// Checking done again stops act from running on a second dialog found in the
					// same pass.
					if (!done.get() && w instanceof JDialog && w.isShowing()) {done.set(true); act.accept((JDialog) w);}
				}
			});
		}
		// Waits for the click to finish.
		EventQueue.invokeAndWait(() -> {});
	}

	void choose(String button, File f) throws Exception {
		// Approving the selection closes the dialog, which lets the click go on to add the file.
		clickThrough(button(button), d -> {m.fc.setSelectedFile(f); m.fc.approveSelection();});
	}

	List<Object> listed() {
		JList<?> list = all(JList.class).get(0);
		List<Object> res = new ArrayList<Object>();
		for (int i = 0; i < list.getModel().getSize(); i++) {res.add(list.getModel().getElementAt(i));}
		return res;
	}

	static List<Object> rows(JTable t) {
		List<Object> res = new ArrayList<Object>();
		for (int i = 0; i < t.getRowCount(); i++) {
			// Row by row, left to right, so the pattern table reads key, replacement, key,
			// replacement.
			for (int j = 0; j < t.getColumnCount(); j++) {res.add(t.getValueAt(i, j));}
		}
		return res;
	}

	/**
	 * Flattens each pattern pair in the same order as rows, so the model and the table compare
	 * directly.
	 */
	List<String> patterns() {return m.h.rh.patterns.stream().flatMap(Arrays::stream).toList();}

	static void edit(JTable t, int row, int col, String value) {
		t.setRowSelectionInterval(row, row);
		t.editCellAt(row, col);
		((JTextField) t.getEditorComponent()).setText(value);
		// Stopping the editor commits the typed text to the table; without it the value stays in
		// the editor.
		t.getCellEditor().stopCellEditing();
	}

	File folder() throws Exception {
		File d = tmp.newFolder("d");
		new File(d, "a.csv").createNewFile();
		new File(d, "b.csv").createNewFile();
		// c.csv sits in a subfolder, and Add Folder is expected not to list it.
		new File(d, "sub").mkdir();
		new File(d, "sub/c.csv").createNewFile();
		return d;
	}

	@Test
	public void startShowsTabsPatternsAndExceptions() {
		assertEquals("File Updater", frame.getTitle());
		JTabbedPane tabs = all(JTabbedPane.class).get(0);
		assertEquals(List.of("Files", "Patterns", "Exceptions"), List.of(tabs.getTitleAt(0), tabs.getTitleAt(1), tabs.getTitleAt(2)));
		assertEquals(List.of("foo", "bar", "note", ""), rows(patternTable()));
		assertEquals(List.of("ID", "note"), rows(exceptionTable()));
	}

	@Test
	public void addFileListsItOnce() throws Exception {
		File f = tmp.newFile("a.csv");
		choose("Add File", f);
		// Choosing the same file a second time must not add a second entry.
		choose("Add File", f);
		assertEquals(List.of(f), listed());
		assertEquals(List.of(f), m.fi.files);
	}

	@Test
	public void addFolderListsItsFiles() throws Exception {
		File d = folder();
		choose("Add Folder", d);
		List<File> both = List.of(new File(d, "a.csv"), new File(d, "b.csv"));
		// listFiles gives no fixed order, so both sides are sorted before comparing.
		assertEquals(both, listed().stream().sorted().toList());
		assertEquals(both, m.fi.files.stream().sorted().toList());
	}

	@Test
	public void removeFileDropsTheSelectedFiles() throws Exception {
		File d = folder();
		choose("Add Folder", d);
		JList<?> list = all(JList.class).get(0);
		list.setSelectedValue(new File(d, "a.csv"), false);
		click(button("Remove File"));
		assertEquals(List.of(new File(d, "b.csv")), listed());
		assertEquals(List.of(new File(d, "b.csv")), m.fi.files);
	}

	@Test
	public void updateFilesRewritesAndRenames() throws Exception {
		File d = tmp.newFolder("d");
		File f = new File(d, "foo.csv");
		Files.writeString(f.toPath(), "ID,name,note\nfoo1,foo,\n,,\nfoo2,foofoo,foo");
		// Added straight to the file list, skipping the chooser dialog.
		m.fi.File_Inport(f);
		assertEquals("Update Success", update());
		assertArrayEquals(new String[] {"bar.csv"}, d.list());
		// In the name column foo becomes bar and foofoo becomes barbar, while foo1 in ID and foo
		// in note stay because both columns are exceptions; a newline is added after the last
		// line.
		assertEquals("ID,name,note\nfoo1,bar,\n,,\nfoo2,barbar,foo\n", Files.readString(new File(d, "bar.csv").toPath()));
		// foo.csv is gone, and foo.txt would be renamed onto bar.txt: both are reported and bar.txt is kept.
		File g = new File(d, "foo.txt");
		g.createNewFile();
		Files.writeString(new File(d, "bar.txt").toPath(), "ID\nkeep");
		m.fi.File_Inport(g);
		assertEquals("Update Failed:\n" + f + "\n" + g, update());
		assertEquals("ID\nkeep", Files.readString(new File(d, "bar.txt").toPath()));
	}

	String update() throws Exception {
		List<Object> message = new ArrayList<Object>();
		clickThrough(button("Update Files"), w -> {
			// The message is read from the JOptionPane inside the dialog, and hiding the dialog
			// ends its modal wait so the click can finish.
			message.add(all(JOptionPane.class, w.getContentPane(), new ArrayList<JOptionPane>()).get(0).getMessage());
			w.setVisible(false);
		});
		return (String) message.get(0);
	}

	@Test
	public void newPatternAndEditsLandInTheSameRow() {
		JTable t = patternTable();
		click(button("New Pattern"));
		// Two clicks still give only one new row, row 2, as the assertions show.
		click(button("New Pattern"));
		edit(t, 2, 0, "a");
		edit(t, 2, 1, "b");
		// Editing an existing key changes that row in place rather than adding one.
		edit(t, 0, 0, "fo+");
		assertEquals(List.of("fo+", "bar", "note", "", "a", "b"), rows(t));
		assertEquals(rows(t), patterns());
	}

	@Test
	public void deletePatternRemovesTheSelectedRows() {
		JTable t = patternTable();
		t.setRowSelectionInterval(0, 0);
		click(button("Delete Pattern"));
		assertEquals(List.of("note", ""), rows(t));
		assertEquals(rows(t), patterns());
	}

	@Test
	public void addAndEditException() {
		JTable t = exceptionTable();
		click(button("Add Exception"));
		// As with patterns, the second click adds no second empty row.
		click(button("Add Exception"));
		edit(t, 2, 0, "name");
		assertEquals(List.of("ID", "note", "name"), rows(t));
		assertEquals(rows(t), m.h.rh.excludedCol);
	}

	@Test
	public void removeExceptionLeavesThePatterns() {
		JTable t = exceptionTable();
		t.setRowSelectionInterval(1, 1);
		click(button("Remove Exception"));
		assertEquals(List.of("ID"), rows(t));
		assertEquals(List.of("ID"), m.h.rh.excludedCol);
		// Removing an exception leaves the pattern list as loaded.
		assertEquals(List.of("foo", "bar", "note", ""), patterns());
	}

	@Test
	public void closeSavesAndTheNextStartReloads() throws Exception {
		click(button("New Pattern"));
		close();
		// The new empty pattern is saved as a bare comma, with no newline after the last line.
		assertEquals("ID,note\nfoo,bar\nnote,\n,", Files.readString(Path.of("Patterns.csv")));
		assertEquals(List.of("foo", "bar", "note", "", "", ""), rows(patternTable()));
		assertEquals(List.of("ID", "note"), rows(exceptionTable()));
		// With every pattern and exception removed the saved file is empty, and it still opens.
		patternTable().selectAll();
		click(button("Delete Pattern"));
		exceptionTable().selectAll();
		click(button("Remove Exception"));
		close();
		assertEquals("", Files.readString(Path.of("Patterns.csv")));
		assertEquals(List.of(), rows(patternTable()));
		assertEquals(List.of(), rows(exceptionTable()));
	}

	/** Closes the window as the user does, then starts the program again. */
	void close() throws Exception {
		// Calling each listener directly makes any save on closing finish before the frame is
		// disposed and reopened.
		for (WindowListener l : frame.getWindowListeners()) {l.windowClosing(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));}
		stop();
		open();
	}
}
