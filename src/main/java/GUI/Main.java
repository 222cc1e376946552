/*
 * Builds a three-tab Swing window for applying find/replace patterns to a set of files, with a
 * list of exceptions. The File_Import object fi holds the chosen files, and the Files tab list
 * model is rebuilt from fi.files after every import. The Handle object h, through its rh field,
 * backs the Patterns and Exceptions tables. Their rows are loaded from h.rh.patterns and
 * h.rh.excludedCol at start, and every add, edit and delete goes to h.rh as well as the table, so
 * row i keeps matching list index i. Update Files passes each file in fi.files to h.change, and
 * closing the window calls h.rh.close.
 */
package GUI;

import Handler.File_Import;
import Handler.Handle;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.table.DefaultTableModel;

public class Main {

	private JFrame frmFileUpdater;
	/**
	 * One chooser serves both Add File and Add Folder, so each click sets its selection mode
	 * before the dialog opens. initialize sets its start directory to the working directory.
	 */
	final JFileChooser fc = new JFileChooser();
	Handle h;
	File_Import fi;
	private JTabbedPane tabbedPane;
	private JPanel File_Panel;
	private JScrollPane scrollPane;
	private JButton btnAddFile;
	private JButton btnAddFolder;
	private JButton btnRemoveFile;
	private JButton btnUpdateFiles;
	private JPanel Pattern_Panel;
	private JTable table;
	private JScrollPane tableScrollPane;
	private JButton btnNewPattern;
	private JButton btnDeletePattern;
	private JPanel Exception_Panel;
	private JTable exceptionTable;
	private JButton btnAddException;
	private JButton btnRemoveException;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// The window is built on the event dispatch thread. Any exception from building it, such
		// as an IOException that initialize declares, is only printed and no window is shown.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					Main window = new Main();
					window.frmFileUpdater.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public Main() throws IOException {
		initialize();
	}

	/**
	 * h is created before the tables because their first rows come from h.rh. dlm is created
	 * before the listeners that capture it.
	 */
	private void initialize() throws IOException {
		h = new Handle();
		fi = new File_Import();
		DefaultListModel<File> dlm = new DefaultListModel<File>();
		fc.setCurrentDirectory(new File("."));
		frmFileUpdater = new JFrame();
		// Swing runs this listener before EXIT_ON_CLOSE ends the program, so h.rh.close runs on
		// close. An IOException there is printed and the exit goes on.
		frmFileUpdater.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent arg0) {
				try {
					h.rh.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		frmFileUpdater.setTitle("File Updater");
		frmFileUpdater.setBounds(100, 100, 450, 300);
		frmFileUpdater.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		tabbedPane.setFont(new Font("Tahoma", Font.PLAIN, 15));
		frmFileUpdater.getContentPane().add(tabbedPane, BorderLayout.CENTER);
		
		File_Panel = new JPanel();
		tabbedPane.addTab("Files", null, File_Panel, null);
		SpringLayout sl_File_Panel = new SpringLayout();
		File_Panel.setLayout(sl_File_Panel);
		
		scrollPane = new JScrollPane();
		sl_File_Panel.putConstraint(SpringLayout.NORTH, scrollPane, 10, SpringLayout.NORTH, File_Panel);
		sl_File_Panel.putConstraint(SpringLayout.WEST, scrollPane, 10, SpringLayout.WEST, File_Panel);
		sl_File_Panel.putConstraint(SpringLayout.SOUTH, scrollPane, -10, SpringLayout.SOUTH, File_Panel);
		// The -150 east offset leaves a 150-pixel strip on the right for the buttons. Each button
		// sits 10 pixels from the list and 10 pixels from the panel edge, so it is 130 pixels
		// wide.
		sl_File_Panel.putConstraint(SpringLayout.EAST, scrollPane, -150, SpringLayout.EAST, File_Panel);
		File_Panel.add(scrollPane);
		
		// The raw JList holds File elements, which lets Remove File read the selection as a List
		// of File.
		JList list = new JList(dlm);
		list.setFont(new Font("Tahoma", Font.PLAIN, 15));
		list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		scrollPane.setViewportView(list);
		
		btnAddFile = new JButton("Add File");
		sl_File_Panel.putConstraint(SpringLayout.NORTH, btnAddFile, 10, SpringLayout.NORTH, File_Panel);
		btnAddFile.setFont(new Font("Tahoma", Font.PLAIN, 15));
		btnAddFile.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent arg0) {
				fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		        int returnVal = fc.showOpenDialog(btnAddFile);
		        if (returnVal == JFileChooser.APPROVE_OPTION) {
		            File file = fc.getSelectedFile();
		            
		            fi.File_Inport(file);
		            // The list is cleared and refilled from fi.files rather than just given the
		            // new file, so it mirrors whatever fi now holds. The contains check shows a
		            // duplicate only once; if fi.files holds A, B, A, the list shows A and B.
		            dlm.clear();
		            for (File f : fi.files) {
		            	if (!dlm.contains(f)) {
		            		dlm.addElement(f);
		            	}
		            }
		            
		        } else {
		            // Cancel or a dialog error leaves both fi.files and the list unchanged.
		            return;
		        }
			}
		});
		sl_File_Panel.putConstraint(SpringLayout.WEST, btnAddFile, 10, SpringLayout.EAST, scrollPane);
		// Add File is pinned 10 to 37 pixels below the panel top, so it is 27 pixels tall. The
		// buttons below it are each 30 pixels tall with 10-pixel gaps.
		sl_File_Panel.putConstraint(SpringLayout.SOUTH, btnAddFile, 37, SpringLayout.NORTH, File_Panel);
		sl_File_Panel.putConstraint(SpringLayout.EAST, btnAddFile, -10, SpringLayout.EAST, File_Panel);
		File_Panel.add(btnAddFile);
		
		btnAddFolder = new JButton("Add Folder");
		btnAddFolder.setFont(new Font("Tahoma", Font.PLAIN, 15));
		btnAddFolder.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent arg0) {
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		        int returnVal = fc.showOpenDialog(btnAddFile);
		        if (returnVal == JFileChooser.APPROVE_OPTION) {
		            // Folder_Import takes the folder's path string, while File_Inport takes the
		            // File itself.
		            fi.Folder_Import(fc.getSelectedFile().getPath());
		            dlm.clear();
		            for (File f :fi.files) {
		            	if (!dlm.contains(f)) {
		            		dlm.addElement(f);
		            	}
		            }
		            
		        } else {
		            return;
		        }
			}
		});
		sl_File_Panel.putConstraint(SpringLayout.WEST, btnAddFolder, 10, SpringLayout.EAST, scrollPane);
		sl_File_Panel.putConstraint(SpringLayout.NORTH, btnAddFolder, 10, SpringLayout.SOUTH, btnAddFile);
		sl_File_Panel.putConstraint(SpringLayout.SOUTH, btnAddFolder, 40, SpringLayout.SOUTH, btnAddFile);
		sl_File_Panel.putConstraint(SpringLayout.EAST, btnAddFolder, -10, SpringLayout.EAST, File_Panel);
		File_Panel.add(btnAddFolder);
		
		btnRemoveFile = new JButton("Remove File");
		btnRemoveFile.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Each selected file is removed from fi.files as well as from the list, so a later
				// Update Files skips it. With no selection the loop does nothing.
				List<File> remove  = list.getSelectedValuesList();
				for (File f : remove) {
					fi.files.remove(f);
					dlm.removeElement(f);
				}
			}
		});
		btnRemoveFile.setFont(new Font("Tahoma", Font.PLAIN, 15));
		sl_File_Panel.putConstraint(SpringLayout.WEST, btnRemoveFile, 10, SpringLayout.EAST, scrollPane);
		sl_File_Panel.putConstraint(SpringLayout.NORTH, btnRemoveFile, 10, SpringLayout.SOUTH, btnAddFolder);
		sl_File_Panel.putConstraint(SpringLayout.SOUTH, btnRemoveFile, 40, SpringLayout.SOUTH, btnAddFolder);
		sl_File_Panel.putConstraint(SpringLayout.EAST, btnRemoveFile, -10, SpringLayout.EAST, File_Panel);
		File_Panel.add(btnRemoveFile);
		
		btnUpdateFiles = new JButton("Update Files");
		btnUpdateFiles.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// An IOException on one file is printed and the file is named in the message; the
				// loop moves on to the next file.
				String failed = "";
				for (File f: fi.files) {
					try {
						h.change(f);
					} catch (IOException e1) {
						e1.printStackTrace();
						failed += "\n" + f;
					}
				}
				// The message depends only on whether any file failed. For example, if files A and
				// B both throw, the error dialog reads "Update Failed:" followed by A and B on
				// separate lines.
				if (failed.isEmpty()) {JOptionPane.showMessageDialog(File_Panel, "Update Success", "Message", JOptionPane.INFORMATION_MESSAGE);}
				else {JOptionPane.showMessageDialog(File_Panel, "Update Failed:" + failed, "Message", JOptionPane.ERROR_MESSAGE);}
			}
		});
		btnUpdateFiles.setFont(new Font("Tahoma", Font.PLAIN, 15));
		sl_File_Panel.putConstraint(SpringLayout.WEST, btnUpdateFiles, 10, SpringLayout.EAST, scrollPane);
		// Update Files is anchored to the panel bottom, 40 to 10 pixels above it, so it stays 30
		// pixels tall when the window is resized.
		sl_File_Panel.putConstraint(SpringLayout.NORTH, btnUpdateFiles, -40, SpringLayout.SOUTH, File_Panel);
		sl_File_Panel.putConstraint(SpringLayout.SOUTH, btnUpdateFiles, -10, SpringLayout.SOUTH, File_Panel);
		sl_File_Panel.putConstraint(SpringLayout.EAST, btnUpdateFiles, -10, SpringLayout.EAST, File_Panel);
		File_Panel.add(btnUpdateFiles);
		
		Pattern_Panel = new JPanel();
		tabbedPane.addTab("Patterns", null, Pattern_Panel, null);
		SpringLayout sl_Pattern_Panel = new SpringLayout();
		Pattern_Panel.setLayout(sl_Pattern_Panel);
		
		tableScrollPane = new JScrollPane();
		sl_Pattern_Panel.putConstraint(SpringLayout.NORTH, tableScrollPane, 10, SpringLayout.NORTH, Pattern_Panel);
		sl_Pattern_Panel.putConstraint(SpringLayout.WEST, tableScrollPane, 10, SpringLayout.WEST, Pattern_Panel);
		sl_Pattern_Panel.putConstraint(SpringLayout.SOUTH, tableScrollPane, -10, SpringLayout.SOUTH, Pattern_Panel);
		sl_Pattern_Panel.putConstraint(SpringLayout.EAST, tableScrollPane, -150, SpringLayout.EAST, Pattern_Panel);
		Pattern_Panel.add(tableScrollPane);
		
		table = new JTable();
		table.setFont(new Font("Tahoma", Font.PLAIN, 17));
		sl_Pattern_Panel.putConstraint(SpringLayout.NORTH, table, 10, SpringLayout.NORTH, Pattern_Panel);
		sl_Pattern_Panel.putConstraint(SpringLayout.WEST, table, 10, SpringLayout.WEST, Pattern_Panel);
		sl_Pattern_Panel.putConstraint(SpringLayout.SOUTH, table, -10, SpringLayout.SOUTH, Pattern_Panel);
		sl_Pattern_Panel.putConstraint(SpringLayout.EAST, table, -150, SpringLayout.EAST, Pattern_Panel);
		table.setShowHorizontalLines(false);
		// The model starts with no rows and two columns. Column 0 holds the find text that h.rh
		// uses as a pattern's key, and column 1 holds its replacement.
		table.setModel(new DefaultTableModel(
			new Object[][] {
			},
			new String[] {
				"Find", "Replace"
			}
		));
		table.setRowHeight(20);
		tableScrollPane.setViewportView(table);
		
		DefaultTableModel dtm = (DefaultTableModel)table.getModel();
		
		// Each element of h.rh.patterns is a String array with the find text at index 0 and the
		// replacement at index 1. Rows are added in list order, so row i stands for
		// patterns.get(i).
		for (String [] s : h.rh.patterns) {
			dtm.addRow(s);
		}
		
		// JTable fires "tableCellEditor" when an editor is installed and again when it is removed.
		// On install the cell still holds its old value, so startEdit receives the old find text.
		// On removal the edit is already stored, so endEdit receives the new find and replace
		// texts. The selected row is read as the edited row.
		table.addPropertyChangeListener(new PropertyChangeListener() {
		    @Override
		    public void propertyChange(PropertyChangeEvent e) {
		        if ("tableCellEditor".equals(e.getPropertyName())) {
		            if (table.isEditing()) {
		                h.rh.startEdit((String) table.getValueAt(table.getSelectedRow(), 0));
		            } else {
		            	h.rh.endEdit((String) table.getValueAt(table.getSelectedRow(), 0),
		            			(String) table.getValueAt(table.getSelectedRow(), 1));
		            }
		        }
		    }
		});
		
		// New Pattern adds an empty find/replace pair.
		btnNewPattern = new JButton("New Pattern");
		btnNewPattern.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A row is added to the table only when h.rh takes it too, so table rows and
				// h.rh.patterns keep the same indices.
				if (h.rh.add("", "")) {dtm.addRow(new String [] {"", ""});}
			}
		});
		sl_Pattern_Panel.putConstraint(SpringLayout.NORTH, btnNewPattern, 10, SpringLayout.NORTH, Pattern_Panel);
		sl_Pattern_Panel.putConstraint(SpringLayout.WEST, btnNewPattern, 10, SpringLayout.EAST, tableScrollPane);
		sl_Pattern_Panel.putConstraint(SpringLayout.EAST, btnNewPattern, -10, SpringLayout.EAST, Pattern_Panel);
		btnNewPattern.setFont(new Font("Tahoma", Font.PLAIN, 15));
		Pattern_Panel.add(btnNewPattern);
		
		btnDeletePattern = new JButton("Delete Pattern");
		btnDeletePattern.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int [] sel = table.getSelectedRows();
				for (int i = sel.length-1; i >= 0; i--) {
					// Rows are handled from the highest selected index down, so removing one row
					// never shifts an index still to be handled. With rows 1 and 3 selected, row 3
					// goes first, then row 1. The find key is read from h.rh.patterns at that
					// index, which relies on rows and list staying aligned.
					h.rh.remove(h.rh.patterns.get(sel[i])[0]);
					dtm.removeRow(sel[i]);
				} 
			}
		});
		sl_Pattern_Panel.putConstraint(SpringLayout.NORTH, btnDeletePattern, 10, SpringLayout.SOUTH, btnNewPattern);
		sl_Pattern_Panel.putConstraint(SpringLayout.WEST, btnDeletePattern, 10, SpringLayout.EAST, tableScrollPane);
		sl_Pattern_Panel.putConstraint(SpringLayout.EAST, btnDeletePattern, -10, SpringLayout.EAST, Pattern_Panel);
		btnDeletePattern.setFont(new Font("Tahoma", Font.PLAIN, 15));
		Pattern_Panel.add(btnDeletePattern);
		
		Exception_Panel = new JPanel();
		tabbedPane.addTab("Exceptions", null, Exception_Panel, null);
		SpringLayout sl_Exception_Panel = new SpringLayout();
		Exception_Panel.setLayout(sl_Exception_Panel);
		
		// The Exceptions tab uses the same layout as the other tabs: a scroll pane on the left and
		// a 150-pixel button strip on the right.
		JScrollPane exceptionScollPane = new JScrollPane();
		sl_Exception_Panel.putConstraint(SpringLayout.NORTH, exceptionScollPane, 10, SpringLayout.NORTH, Exception_Panel);
		sl_Exception_Panel.putConstraint(SpringLayout.WEST, exceptionScollPane, 10, SpringLayout.WEST, Exception_Panel);
		sl_Exception_Panel.putConstraint(SpringLayout.SOUTH, exceptionScollPane, -10, SpringLayout.SOUTH, Exception_Panel);
		sl_Exception_Panel.putConstraint(SpringLayout.EAST, exceptionScollPane, -150, SpringLayout.EAST, Exception_Panel);
		Exception_Panel.add(exceptionScollPane);
		
		btnAddException = new JButton("Add Exception");
		btnAddException.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent arg0) {
				// As with patterns, the table grows only when h.rh.excludedCol takes the empty
				// entry, so their indices stay aligned.
				if (h.rh.addExcl("")) {((DefaultTableModel) exceptionTable.getModel()).addRow(new String [] {""});}
			}
		});
		// Both exception buttons use an 11-point font, smaller than the 15 points of the other
		// tabs, which fits their longer labels into the 130-pixel strip.
		btnAddException.setFont(new Font("Tahoma", Font.PLAIN, 11));
		sl_Exception_Panel.putConstraint(SpringLayout.NORTH, btnAddException, 10, SpringLayout.NORTH, Exception_Panel);
		sl_Exception_Panel.putConstraint(SpringLayout.WEST, btnAddException, 10, SpringLayout.EAST, exceptionScollPane);
		sl_Exception_Panel.putConstraint(SpringLayout.EAST, btnAddException, -10, SpringLayout.EAST, Exception_Panel);
		Exception_Panel.add(btnAddException);
		
		exceptionTable = new JTable();
		exceptionTable.setFont(new Font("Tahoma", Font.PLAIN, 17));
		// The same start/end protocol as the pattern table, with one column. startExc receives the
		// entry's old text and endExc its new text.
		exceptionTable.addPropertyChangeListener(new PropertyChangeListener() {
		    @Override
		    public void propertyChange(PropertyChangeEvent e) {
		        if ("tableCellEditor".equals(e.getPropertyName())) {
		            if (exceptionTable.isEditing()) {
		                h.rh.startExc((String) exceptionTable.getValueAt(exceptionTable.getSelectedRow(), 0));
		            } else {
		            	h.rh.endExc((String) exceptionTable.getValueAt(exceptionTable.getSelectedRow(), 0));
		            }
		        }
		    }
		});
		// Replacing the model fires a "model" property change, which the listener above ignores.
		exceptionTable.setModel(new DefaultTableModel(
			new Object[][] {
			},
			new String[] {
				"Exceptions"
			}
		));
		exceptionScollPane.setViewportView(exceptionTable);
		
		DefaultTableModel dtmExeptions = (DefaultTableModel)exceptionTable.getModel();	
		
		// Exceptions are added in list order, so row i matches excludedCol.get(i), which the
		// remove handler depends on.
		for (String s : h.rh.excludedCol) {
			dtmExeptions.addRow(new String [] {s});
		}
		exceptionTable.setRowHeight(20);
		
		btnRemoveException = new JButton("Remove Exception");
		btnRemoveException.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int [] sel = exceptionTable.getSelectedRows();
				// The loop runs in reverse for the same reason as Delete Pattern. Each entry is
				// removed from h.rh by the value stored at that index and then from the table.
				for (int i = sel.length-1; i >= 0; i--) {
					h.rh.delExcl(h.rh.excludedCol.get(sel[i]));
					dtmExeptions.removeRow(sel[i]);
				} 
			}
		});
		btnRemoveException.setFont(new Font("Tahoma", Font.PLAIN, 11));
		sl_Exception_Panel.putConstraint(SpringLayout.NORTH, btnRemoveException, 10, SpringLayout.SOUTH, btnAddException);
		sl_Exception_Panel.putConstraint(SpringLayout.WEST, btnRemoveException, 10, SpringLayout.EAST, exceptionScollPane);
		sl_Exception_Panel.putConstraint(SpringLayout.EAST, btnRemoveException, -10, SpringLayout.EAST, Exception_Panel);
		Exception_Panel.add(btnRemoveException);
		
		
	}
}
