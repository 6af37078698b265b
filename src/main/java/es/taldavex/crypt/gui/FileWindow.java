/*
 * Window for viewing, creating or editing one diary entry: a calendar date, a subject, a kind
 * chosen from three entries, and free text. When built with an Operation, the fields are filled
 * from it and its output file is decrypted with the current user's password as the DES key.
 * isEditable switches each input and the Save button on or off. Save encrypts the text into a new
 * file under data, stores a new Operation for the logged-in user, reloads CryptMain's table and
 * closes. CryptMain's user must be set before Save can store anything or an existing entry can be
 * opened.
 */
package es.taldavex.crypt.gui;

import es.taldavex.crypt.data.Operation;
import es.taldavex.crypt.logic.DesEncrypter;
import es.taldavex.crypt.utils.Messages;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.vafada.swtcalendar.SWTCalendar;

public class FileWindow extends ApplicationWindow {
	
	private static final String SEARCH_COMPLETE = Messages.getString("SearchWindow.SearchComplete");
	private static FileWindow app;
	private Text subjectText;
	private Combo typeCombo;
	private Text text;
	private SWTCalendar calendar;
	private Operation operation;
	/**
	 * Defaults to true, so the no-argument window is fully editable.
	 */
	private boolean isEditable = true;

	public FileWindow() {
		super(null);
	}
	
	public FileWindow(Operation operation, boolean isEditable) {
		super(null);
		this.operation = operation;
		this.isEditable = isEditable;
	}

	protected Control createContents(Composite parent) {
		Shell shell = getShell();
	    shell.setText(Messages.getString("FileWindow.fileWindow"));
	    shell.setSize(600, 600);
	    Composite container = new Composite(parent, SWT.NONE);
	    GridLayout layout = new GridLayout();
	    container.setLayout(layout);
	    // Three columns: the calendar on the left spans six rows, the labels, inputs and buttons
	    // fill the others, and the text area spans all three columns below.
	    layout.numColumns = 3;
	    layout.makeColumnsEqualWidth = false;
	    GridData gd;
	    calendar = new SWTCalendar(container, SWTCalendar.RED_WEEKEND);
	    gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
	    gd.verticalSpan = 6;
	    calendar.setLayoutData(gd);
		if (operation != null) {
			Calendar date = Calendar.getInstance();
			date.setTime(operation.getDate());
			calendar.setCalendar(date);
		}
		calendar.setEnabled(isEditable);
	    Label subjectLabel = new Label(container,SWT.NONE);
	    subjectLabel.setText(Messages.getString("FileWindow.subjet"));
	    subjectText = new Text(container, SWT.SINGLE | SWT.BORDER);
	    gd = new GridData(GridData.FILL_HORIZONTAL);
		if (operation != null)  subjectText.setText(operation.getInputFile());
		subjectText.setEditable(isEditable);
	    subjectText.setLayoutData(gd);
	    Label typeLabel = new Label(container,SWT.NONE);
	    typeLabel.setText(Messages.getString("FileWindow.type"));
	    typeCombo = new Combo(container,SWT.DROP_DOWN);
	    typeCombo.add(Messages.getString("FileWindow.diary"));
	    typeCombo.add(Messages.getString("FileWindow.annotation"));
	    typeCombo.add(Messages.getString("FileWindow.alarm"));
	    // A DROP_DOWN combo takes free text, so setText shows a stored kind even when it is not
	    // one of the three entries.
	    typeCombo.select(0);
		if (operation != null){  
			typeCombo.setText(operation.getKind());
		}else{
		    typeCombo.select(0);
		}
		typeCombo.setEnabled(isEditable);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		typeCombo.setLayoutData(gd);
	    Button buttonSave = new Button(container, SWT.NONE);
	    buttonSave.setText(Messages.getString("FileWindow.save"));
	    gd = new GridData(GridData.HORIZONTAL_ALIGN_END);
	    buttonSave.setLayoutData(gd);
		buttonSave.setEnabled(isEditable);
	    buttonSave.addSelectionListener(new SelectionListener(){

			public void widgetSelected(SelectionEvent arg0) {
				// Named from the current time in milliseconds, so 1700000000000 gives
				// data/1700000000000.cp and each save writes a new file.
				String outputFileName  = "data/"+new Date().getTime()+".cp";
				// The user is checked first because encodeText and the stored Operation both read
				// the user's password and login.
				if (CryptMain.getUser() != null){
					// an alarm cannot be set in the past
					if (typeCombo.getText().equals(Messages.getString("FileWindow.alarm")) && calendar.getCalendar().getTime().before(new Date())){
						MessageDialog.openError(Display.getCurrent().getActiveShell(), Messages.getString("CWizard.Error"),Messages.getString("FileWindow.errorMessage1"));
					}else if (encodeText(outputFileName)){
						CryptMain.getOperationManager().store(Operation.valueOf(subjectText.getText(),outputFileName,typeCombo.getText(), "DES", calendar.getCalendar().getTime(),CryptMain.getUser().getLogin()));
						// Reloading from listOperations refreshes CryptMain's table for this user
						// with the new entry included.
						CryptMain.loadData(CryptMain.getOperationManager().listOperations(CryptMain.getUser().getLogin()));
						getShell().close();
						CryptMain.setStatusMessage(Messages.getString("FileWindow.sucesfullMessage"));
					}
				}else{
					MessageDialog.openError(Display.getCurrent().getActiveShell(), Messages.getString("CWizard.Error"),Messages.getString("FileWindow.errorMessage2"));
				}
			}

			public void widgetDefaultSelected(SelectionEvent arg0) {
				
			}
	    	
	    }); 
	    Button buttonClose = new Button(container, SWT.NONE);
	    buttonClose.setText(Messages.getString("FileWindow.close"));
	    gd = new GridData(GridData.HORIZONTAL_ALIGN_END);
	    buttonClose.setLayoutData(gd);
	    buttonClose.addSelectionListener(new SelectionListener(){

			public void widgetSelected(SelectionEvent arg0) {
				getShell().close();
			}

			public void widgetDefaultSelected(SelectionEvent arg0) {
				
			}
	    	
	    }); 
	    text = new Text(container,SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.H_SCROLL);
	    gd = new GridData(GridData.FILL_BOTH);
		text.setEditable(isEditable);
	    gd.horizontalSpan = 3;
	    gd.horizontalAlignment = GridData.FILL;
	    gd.verticalAlignment = GridData.FILL;
	    gd.grabExcessHorizontalSpace=true;
	    gd.grabExcessVerticalSpace=true;
	    text.setLayoutData(gd);
		if (operation != null){  
		    // Needs a logged-in user. The password bytes form the key, matching encodeText, so
		    // saved entries decrypt here.
		    SecretKey desKey = new SecretKeySpec(CryptMain.getUser().getPassword().getBytes(),"DES");
		    DesEncrypter encrypter = new DesEncrypter(desKey);	
			try {
				text.setText(encrypter.decrypt (new FileInputStream(operation.getOutputFile())).toString());
			} catch (FileNotFoundException e) {
				MessageDialog.openError(Display.getCurrent().getActiveShell(), Messages.getString("CWizard.Error"),e.getMessage());
				e.printStackTrace();
			}
		}else{
		    // A new entry starts with the current date and time as its text.
		    text.setText(new Date().toString());
		}
		
	    return container;
	}
	
	/**
	 * Opens a blank entry window on its own; until CryptMain's user is set, Save only shows an
	 * error.
	 */
	public static void main(String[] args) {
		if (app == null) {
			app = new FileWindow();
		}
		app.setBlockOnOpen(true);
		app.open();
		Display.getCurrent().dispose();
	}
	
	// True when the text has been written, encrypted, to the file
	private boolean encodeText(String outputFileName){
		// The text is turned into bytes with the platform default charset.
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(text.getText().getBytes());
		SecretKey desKey = new SecretKeySpec(CryptMain.getUser().getPassword().getBytes(),"DES");
		DesEncrypter encrypter = new DesEncrypter(desKey);
		try {
			encrypter.encrypt (byteArrayInputStream, new FileOutputStream(outputFileName));
			return true;
		} catch (FileNotFoundException e) {
			MessageDialog.openError(Display.getCurrent().getActiveShell(), Messages.getString("CWizard.Error"),e.getMessage());
			e.printStackTrace();
			return false;
		}
	}
}
