/*
 * Main application window: a table of stored operations (input file, output file, kind, algorithm,
 * date), with a menu bar and a toolbar of actions that each receive this window. Static fields
 * hold the single window, the current user, the selected operation, the operation list and lazily
 * created managers and logger, so other classes reach them through static accessors. main decrypts
 * the data script before the window opens, and close() encrypts it again. loadData refills the
 * table from a list, and selecting a row with an editable output file stores its Operation and
 * enables the edit and delete actions.
 */
package es.taldavex.crypt.gui;

import es.taldavex.crypt.data.Operation;
import es.taldavex.crypt.data.OperationManager;
import es.taldavex.crypt.data.User;
import es.taldavex.crypt.data.UserManager;
import es.taldavex.crypt.gui.menubar.AboutAction;
import es.taldavex.crypt.gui.menubar.CAndMailADirectoryAction;
import es.taldavex.crypt.gui.menubar.CAndMailAction;
import es.taldavex.crypt.gui.menubar.DesEncrypFileAction;
import es.taldavex.crypt.gui.menubar.EncrypFileAction;
import es.taldavex.crypt.gui.menubar.ExitAction;
import es.taldavex.crypt.gui.menubar.FileAction;
import es.taldavex.crypt.gui.menubar.FileDeleteAction;
import es.taldavex.crypt.gui.menubar.FileEditAction;
import es.taldavex.crypt.gui.menubar.HelpAction;
import es.taldavex.crypt.gui.menubar.LoginAction;
import es.taldavex.crypt.gui.menubar.MailAction;
import es.taldavex.crypt.gui.menubar.PreferencesAction;
import es.taldavex.crypt.gui.menubar.SearchFileAction;
import es.taldavex.crypt.gui.menubar.ShearchAction;
import es.taldavex.crypt.logic.DesEncrypter;
import es.taldavex.crypt.logic.StringDesEncrypter;
import es.taldavex.crypt.utils.Messages;
import es.taldavex.crypt.utils.Utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class CryptMain extends  ApplicationWindow {

	public static final String LOG_PRE = "---------- ";
	private static TableViewer tableViewer;
	private static CryptMain app;
	private static User user;
	private Table table;
	/**
	 * Operations in the order loadData added them, so table row i matches element i only until a
	 * column sort reorders the rows.
	 */
	private static List operationList;
	/**
	 * Operation picked by the latest editable selection; it is held statically so getOperation can
	 * hand it to other classes.
	 */
	private static Operation operation;
	/**
	 * These three instances are the ones placed on the toolbar, so enableButtons and
	 * disableButtons switch those toolbar buttons.
	 */
	private FileAction fileAction = new FileAction(this);
	private FileEditAction fileEditAction = new FileEditAction(this);
	private FileDeleteAction fileDeleteAction = new FileDeleteAction(this);
	static Logger logger = null;
	private static OperationManager operationManager = null;
	private static UserManager userManager = null;
	
	/**
	 * JFace reads the menu bar, status line and toolbar requests when the window is created, so
	 * they are made here before open; createMenuManager and createToolBarManager supply the
	 * contents. The logo is loaded from a path relative to the working directory.
	 */
	public CryptMain(){
		super(null);
		addMenuBar();
	    addStatusLine();	
	    addToolBar(SWT.FLAT|SWT.WRAP);
	    setDefaultImage(new Image(null,"img/mainLogo.gif"));
	}

	public static void loadData(List list){
		
		// tableViewer is set only in createContents, so this needs the window's contents to exist.
		// The list is stored as returned by Utils.reverse, and rows are added in that same order
		// so row index and list index line up.
		operationList = Utils.reverse(list);
		Table table = tableViewer.getTable();
		// Old rows are removed first, so an empty list leaves an empty table.
		table.removeAll();
		Iterator iter = operationList.iterator();
		while (iter.hasNext()) {
			Operation element = (Operation) iter.next();
			addTableItem(element.getInputFile(),element.getOutputFile(),element.getKind(),element.getAlgorithm(),element.getDate());
		}
	}

	
	protected Control createContents(Composite parent) {
		Shell shell = getShell();
	    shell.setText(Messages.getString("CryptMain.name"));
	    shell.setSize(740, 300);
		// The table sits in the sash form; the composite returned to JFace is left empty.
		SashForm form = new SashForm(parent, SWT.HORIZONTAL);
	    Composite container = new Composite(parent, SWT.NONE);
	    table = new Table(form, SWT.BORDER|SWT.FULL_SELECTION);

	    table.addSelectionListener( new SelectionListener(){

			public void widgetSelected(SelectionEvent arg0) {
				// The Operation is picked by row index, and the text check below catches rows that
				// a header sort has moved. Rows whose output file fails Utils.isEditable disable
				// the edit and delete actions.
				if ((operationList!=null)&&(table.getSelectionIndex()>=0)){
					Operation o = (Operation) operationList.get(table.getSelectionIndex());	
					if (Utils.isEditable(CryptMain.this.findSelectedOperationByName().getOutputFile())){
						// rows may have been re-sorted, so fall back to a lookup by name
						if (o.getInputFile().trim().equals(table.getSelection()[0].getText().trim())){
							setOperation(o);
						}else{
							setOperation(findSelectedOperationByName());
						}
						enableButtons();
					}else{
						disableButtons();
					}
				}
			}

			public void widgetDefaultSelected(SelectionEvent arg0) {

			}
	    	
	    }); 
	    TableColumn column = new TableColumn (table, SWT.LEFT);
	    column.setText(Messages.getString("CryptMain.InputFile"));
	    column.setWidth(200);
	    table.setHeaderVisible(true);
	    // A header click sorts rows by this column in an insertion pass. Each row i is compared
	    // with rows 0..i-1 using the locale collator; at the first earlier row j that sorts after
	    // it, row i is disposed and recreated at index j with its five texts. Example with values
	    // b, c, a: c stays, then a sorts before b at j=0 and moves there, giving a, b, c. items is
	    // reread after each move because disposing a row changes the array.
	    column.addListener (SWT.Selection, new Listener () {
	    	public void handleEvent (Event e) {
	    		TableItem[] items = table.getItems ();
	    		Collator collator = Collator.getInstance (Locale.getDefault ());
	    		for (int i = 1; i < items.length; i++) {
	    			String value1 = items [i].getText (0);
	    			for (int j = 0; j < i; j++) {
	    				String value2 = items [j].getText (0);
	    				if (collator.compare (value1, value2) < 0) {
	    					String [] values = {items [i].getText (0), items [i].getText (1), items [i].getText (2), items [i].getText (3), items [i].getText (4)};
	    					items [i].dispose ();
	    					TableItem item = new TableItem (table, SWT.NONE, j);
	    					item.setText (values);
	    					items = table.getItems ();
	    					break;
	    				}
	    			}
	    		}
	    	}
	    });
	    column = new TableColumn (table, SWT.LEFT);
	    column.setText(Messages.getString("CryptMain.OutputFile"));
	    column.setWidth(200);
	    table.setHeaderVisible(true);
	    // Same insertion sort as the first column, keyed on column 1, the output file.
	    column.addListener (SWT.Selection, new Listener () {
	    	public void handleEvent (Event e) {
	    		TableItem[] items = table.getItems ();
	    		Collator collator = Collator.getInstance (Locale.getDefault ());
	    		for (int i = 1; i < items.length; i++) {
	    			String value1 = items [i].getText (1);
	    			for (int j = 0; j < i; j++) {
	    				String value2 = items [j].getText (1);
	    				if (collator.compare (value1, value2) < 0) {
	    					String [] values = {items [i].getText (0), items [i].getText (1), items [i].getText (2), items [i].getText (3), items [i].getText (4)};
	    					items [i].dispose ();
	    					TableItem item = new TableItem (table, SWT.NONE, j);
	    					item.setText (values);
	    					items = table.getItems ();
	    					break;
	    				}
	    			}
	    		}
	    	}
	    });
	    column = new TableColumn (table, SWT.LEFT);
	    column.setText(Messages.getString("CryptMain.Kind"));
	    column.setWidth(70);
	    table.setHeaderVisible(true);
	    // Same insertion sort, keyed on column 2, the kind.
	    column.addListener (SWT.Selection, new Listener () {
	    	public void handleEvent (Event e) {
	    		TableItem[] items = table.getItems ();
	    		Collator collator = Collator.getInstance (Locale.getDefault ());
	    		for (int i = 1; i < items.length; i++) {
	    			String value1 = items [i].getText (2);
	    			for (int j = 0; j < i; j++) {
	    				String value2 = items [j].getText (2);
	    				if (collator.compare (value1, value2) < 0) {
	    					String [] values = {items [i].getText (0), items [i].getText (1), items [i].getText (2), items [i].getText (3), items [i].getText (4)};
	    					items [i].dispose ();
	    					TableItem item = new TableItem (table, SWT.NONE, j);
	    					item.setText (values);
	    					items = table.getItems ();
	    					break;
	    				}
	    			}
	    		}
	    	}
	    });
	    column = new TableColumn (table, SWT.LEFT);
	    column.setText(Messages.getString("CryptMain.Algorithm"));
	    column.setWidth(82);
	    table.setHeaderVisible(true);
	    // Same insertion sort, keyed on column 3, the algorithm.
	    column.addListener (SWT.Selection, new Listener () {
	    	public void handleEvent (Event e) {
	    		TableItem[] items = table.getItems ();
	    		Collator collator = Collator.getInstance (Locale.getDefault ());
	    		for (int i = 1; i < items.length; i++) {
	    			String value1 = items [i].getText (3);
	    			for (int j = 0; j < i; j++) {
	    				String value2 = items [j].getText (3);
	    				if (collator.compare (value1, value2) < 0) {
	    					String [] values = {items [i].getText (0), items [i].getText (1), items [i].getText (2), items [i].getText (3), items [i].getText (4)};
	    					items [i].dispose ();
	    					TableItem item = new TableItem (table, SWT.NONE, j);
	    					item.setText (values);
	    					items = table.getItems ();
	    					break;
	    				}
	    			}
	    		}
	    	}
	    });
	    column = new TableColumn (table, SWT.LEFT);
	    column.setText(Messages.getString("CryptMain.Date"));
	    column.setWidth(76);
	    table.setHeaderVisible(true);
	    // The viewer wraps the table built above; loadData and addTableItem reach the table only
	    // through it.
	    tableViewer = new TableViewer(table);
	    
	    return container;
	}
	
	/**
	 * Turns off editing and deleting, as when no editable row is selected.
	 */
	public void disableButtons(){
		fileEditAction.setEnabled(false);
		fileDeleteAction.setEnabled(false);
	}
	
	protected void enableButtons(){
		fileEditAction.setEnabled(true);
		fileDeleteAction.setEnabled(true);
	}
	
	public static void main(String[] args) {
	    // The message window shows while the main window is built and the data script is
	    // decrypted, and it closes just before the main window opens.
	    MessageWindow progressBarWindow = new MessageWindow("Crypt www.crypt-tool.example");
	    progressBarWindow.open();
		if (app == null) {
			app = new CryptMain();
		}
		// Recreates data/test.script from its encrypted .cp copy before any data is read; close()
		// encrypts it again.
		desencodeBDScript("data/test.script");
		// open blocks until the window closes, after which the display is disposed and the program
		// ends.
		app.setBlockOnOpen(true);
		progressBarWindow.close();
		app.open();
		Display.getCurrent().dispose();
	}

	/**
	 * The diary menu's FileAction is a separate instance from the fileAction field placed on the
	 * toolbar.
	 */
	protected MenuManager createMenuManager() {
		MenuManager bar = new MenuManager();
		MenuManager fileMenu = new MenuManager(Messages.getString("CryptMain.File"));
		MenuManager helpMenu = new MenuManager(Messages.getString("CryptMain.Help"));
		MenuManager usersMenu = new MenuManager(Messages.getString("CryptMain.User"));
		MenuManager diaryMenu = new MenuManager(Messages.getString("CryptMain.Diary"));
		MenuManager mailMenu = new MenuManager(Messages.getString("CryptMain.Mail"));
		MenuManager preferencesMenu = new MenuManager(Messages.getString("CryptMain.preferences"));
		bar.add(fileMenu);
		bar.add(usersMenu);
		bar.add(diaryMenu);
		bar.add(mailMenu);
		bar.add(preferencesMenu);
		bar.add(helpMenu);
		fileMenu.add(new EncrypFileAction(this));
		fileMenu.add(new DesEncrypFileAction(this));
		fileMenu.add(new ShearchAction(this));
		fileMenu.add(new ExitAction(this));
		mailMenu.add(new MailAction(this));
		mailMenu.add(new CAndMailAction(this));
		mailMenu.add(new CAndMailADirectoryAction(this));
		usersMenu.add(new LoginAction(this));
		diaryMenu.add(new FileAction(this));
		diaryMenu.add(new SearchFileAction(this));
		diaryMenu.add(new MailAction(this));
		preferencesMenu.add(new PreferencesAction(this));
		helpMenu.add(new HelpAction(this));
		helpMenu.add(new AboutAction(this));
		return bar;
	}

	protected ToolBarManager createToolBarManager(int style) {
		ToolBarManager toolBarManager = new ToolBarManager(style);
		toolBarManager.add(new CAndMailAction(this));
		toolBarManager.add(new DesEncrypFileAction(this));
		toolBarManager.add(new ShearchAction(this));
		toolBarManager.add(new Separator("group 1"));
		toolBarManager.add(new LoginAction(this));
		toolBarManager.add(new MailAction(this));
		toolBarManager.add(fileAction);
		toolBarManager.add(new SearchFileAction(this));
		toolBarManager.add(new Separator("group 2"));
		toolBarManager.add(fileEditAction);
		toolBarManager.add(fileDeleteAction);
		// Edit and delete start disabled until a row with an editable output file is selected.
		disableButtons();
		return toolBarManager;
	}
	
	/**
	 * Appends one row. String.valueOf turns a null output file, kind or algorithm into the text
	 * null. The date shows as abbreviated month, two-digit day and four-digit year.
	 */
	public static void addTableItem(String inputFile, String outputFile, String kind, String algorithm, Date date){

		Table table = tableViewer.getTable();
		TableItem item = new TableItem(table, SWT.NONE);
		item.setText (0, inputFile);
		item.setText (1, String.valueOf(outputFile));
		item.setText (2, String.valueOf(kind));
		item.setText (3, String.valueOf(algorithm));
		SimpleDateFormat formatter = new SimpleDateFormat("MMM dd yyyy");
		item.setText (4, formatter.format(date));
	}

	/**
	 * Needs the window created by main, since app is null until then.
	 */
	public static void setStatusMessage(String message){
		app.setStatus(message);
	}

	public static User getUser() {
		return user;
	}

	public static void setUser(User user) {
		CryptMain.user = user;
		getLogger().debug(LOG_PRE + "The user has been set");
	}
	
	/**
	 * Created on the first call and reused after that.
	 */
	public static OperationManager getOperationManager(){
		if (operationManager == null){
			operationManager = new OperationManager();
		}
		return operationManager;
	}
	
	public static UserManager getUserManager(){
		if (userManager == null){
			userManager = new UserManager();
		}
		return userManager;
	}
	
	/**
	 * Encrypts the data script back into its .cp file before the window closes.
	 */
	public boolean close() {
		encodeBDScript("data/test.script");
		return super.close();
	}
	
	/**
	 * The DES key is built from the bytes of StringDesEncrypter.KEY, the same key
	 * desencodeBDScript uses, so the file round-trips. p is encrypted into p.cp and the plain file
	 * is then deleted. When deletion fails, its contents are overwritten through clearFile so the
	 * decrypted data does not stay in it. A missing input file is only printed.
	 */
	protected static void encodeBDScript(String p){
		SecretKey desKey = new SecretKeySpec(String.valueOf(StringDesEncrypter.KEY).getBytes(),"DES");
		DesEncrypter encrypter = new DesEncrypter(desKey);
		File inputFile = new File(p);
		try {
			encrypter.encrypt (new FileInputStream(p), new FileOutputStream(p+".cp"));
			if (inputFile.delete()){
				getLogger().debug(LOG_PRE + "The db file has been deleted");
			}else{
				getLogger().error(LOG_PRE + "The db file has NOT been deleted");
				try {
					clearFile(p);
					getLogger().error(LOG_PRE + "The db file has been cleared");
				} catch (IOException e1) {
					getLogger().error(LOG_PRE + "The db file has NOT been cleared");
					e1.printStackTrace();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Overwrites p with one fixed line, replacing whatever it held.
	 */
	private static void clearFile(String p) throws IOException {
		FileWriter fichero = new FileWriter(p);
		BufferedWriter buffer = new BufferedWriter(fichero);
		PrintWriter salida = new PrintWriter(buffer);
		salida.println("que pasa nennn");
		salida.close();
	}
	
	/**
	 * Reads p.cp, decrypts it with the key used by encodeBDScript, and writes the toString text of
	 * the decrypted stream to p, trimmed and ended with one line separator. Errors are printed and
	 * the log line is still written.
	 */
	protected static void desencodeBDScript(String p){
		SecretKey desKey = new SecretKeySpec(String.valueOf(StringDesEncrypter.KEY).getBytes(),"DES");
		DesEncrypter encrypter = new DesEncrypter(desKey);
		try {
			OutputStream out = encrypter.decrypt(new FileInputStream(p+".cp"));
			FileWriter fichero = new FileWriter(p);
			BufferedWriter buffer = new BufferedWriter(fichero);
			PrintWriter salida = new PrintWriter(buffer);
			salida.println(out.toString().trim());
			salida.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		getLogger().debug(LOG_PRE + "The data base file has been desencoded");
	}

	/**
	 * log4j is configured from the properties file only on the first call, when the logger is
	 * created.
	 */
	public static Logger getLogger() {
		if (logger==null) {
			logger=Logger.getLogger(CryptMain.class);
			PropertyConfigurator.configure("log4j.cryptLog.properties");
		}
		return logger;
	}

	public FileAction getFileAction() {
		return fileAction;
	}


	public static Operation getOperation() {
		return operation;
	}
	
	/**
	 * An instance setter on a static field, so every CryptMain shares the one selected operation.
	 */
	public void setOperation(Operation operation) {
		CryptMain.operation = operation;
	}

	public FileDeleteAction getFileDeleteAction() {
		return fileDeleteAction;
	}

	public FileEditAction getFileEditAction() {
		return fileEditAction;
	}

	/**
	 * Compares each operation's trimmed input file name with the trimmed first-column text of the
	 * first selected row. The first match in list order wins, and null is returned when none
	 * matches.
	 */
	private Operation findSelectedOperationByName(){

		Iterator iter = CryptMain.operationList.iterator();
		while (iter.hasNext()) {
			Operation element = (Operation) iter.next();
			if (element.getInputFile().trim().equals(table.getSelection()[0].getText().trim())){
				return element;
			}
		}
		return null;

	}
	
}
