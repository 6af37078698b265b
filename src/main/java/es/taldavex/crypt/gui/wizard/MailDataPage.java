package es.taldavex.crypt.gui.wizard;

import es.taldavex.crypt.utils.Messages;
import es.taldavex.crypt.utils.PropertiesManager;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * This is the page of the wizard in charge of showing and edit the mail data for send a mail.
 */
public class MailDataPage extends WizardPage{
	private Button buttonCBSendMail;
	private Text toDirText;
	private Text fromDirText;
		private Text subjectText;
	private Text mailLoginText;
	private Text mailPasswordText;
	private Text serverHostText;
	private Text portText;

	private Text loginText;
	private Text passwordText;

	private ISelection selection;

	/**
	 * Constructor for MailDataPage.
	 * 
	 * @param selection
	 */
	public MailDataPage(ISelection selection) {
		super("wizardPage");
		setTitle(Messages.getString("MailDataPage.SendMail"));
		setDescription(Messages.getString("MailDataPage.IntroduceTextTS"));
		this.selection = selection;
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		layout.numColumns = 2;
		layout.verticalSpacing = 1;

		
		setMailData(container);		
		createLine(container, layout.numColumns);

		setControl(container);
	}

	/**
	 * Sets the mail server data
	 * @param container
	 */
	private void setMailServerData ( final Composite container) {
		Label label = new Label(container, SWT.NULL);
		label.setText(Messages.getString("MailDataPage.ServerHost"));

		serverHostText = new Text(container, SWT.BORDER);
		serverHostText.setEnabled(false);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		serverHostText.setLayoutData(gd);
		serverHostText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});

		Label label5 = new Label(container, SWT.NULL);
		label5.setText(Messages.getString("MailDataPage.Port"));

		portText = new Text(container, SWT.BORDER);
		portText.setEnabled(false);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		portText.setLayoutData(gd);
		portText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});	
		
	}

	/**
	 * Sets the values that determine to server, if the mail will be send
	 * @param container
	 */
	private void setMailData ( final Composite container) {
		Label labelSendMail = new Label(container, SWT.NULL);
		labelSendMail.setText(Messages.getString("MailDataPage.DoYouWantToSendEmail"));

		buttonCBSendMail = new Button(container, SWT.CHECK);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		buttonCBSendMail.setLayoutData( gd );
		buttonCBSendMail.addSelectionListener( new SelectionListener(){

			public void widgetDefaultSelected(SelectionEvent arg0) {					
			}

			public void widgetSelected(SelectionEvent arg0) {
				// If sending mail is selected, all mail data fields are enabled. Otherwise, they are desabled.
				if ( buttonCBSendMail.getSelection() ){
					enableMailFields();
				}
				else{
					disableMailFields();
				}
				dialogChanged();
			}
			
		});

		Label label2 = new Label(container, SWT.NULL);
		label2.setText(Messages.getString("MailDataPage.ReceiverDirection"));

		toDirText = new Text(container, SWT.BORDER);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		toDirText.setLayoutData(gd);
		toDirText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});

		Label label3 = new Label(container, SWT.NULL);
		label3.setText(Messages.getString("MailDataPage.SenderDirection"));

		fromDirText = new Text(container, SWT.BORDER);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		fromDirText.setLayoutData(gd);
		fromDirText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});		

		Label label4 = new Label(container, SWT.NULL);
		label4.setText(Messages.getString("MailDataPage.Subjet"));

		subjectText = new Text(container, SWT.BORDER);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		subjectText.setLayoutData(gd);
		subjectText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});
		
		
		Label label13 = new Label(container, SWT.NULL);
		label13.setText(Messages.getString("MailAccounPage.login"));

		mailLoginText = new Text(container, SWT.BORDER);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		mailLoginText.setLayoutData(gd);
		mailLoginText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});

		Label label12 = new Label(container, SWT.NULL);
		label12.setText(Messages.getString("MailAccounPage.password"));
		
		mailPasswordText = new Text(container, SWT.BORDER | SWT.PASSWORD);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		mailPasswordText.setLayoutData(gd);
		mailPasswordText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});

		try {
			toDirText.setText(PropertiesManager.getProperty("MailPrefPage.toDirection"));
			fromDirText.setText(PropertiesManager.getProperty("MailPrefPage.forDirection"));
			subjectText.setText(PropertiesManager.getProperty("MailPrefPage.subjet"));
			mailLoginText.setText(PropertiesManager.getProperty("MailAccounPage.login"));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		//The fields are disabled because the sending mail option is not activated by default
		disableMailFields();
	}

	/**
	 * Disables all the mail fields
	 */
	private void disableMailFields(){
		toDirText.setEnabled(false);
		fromDirText.setEnabled(false);
		subjectText.setEnabled(false);
		mailPasswordText.setEnabled(false);
		mailLoginText.setEnabled(false);
	}

	/**
	 * Enables all the mail fields
	 */
	private void enableMailFields(){
		toDirText.setEnabled(true);
		fromDirText.setEnabled(true);
		subjectText.setEnabled(true);
		mailPasswordText.setEnabled(true);
		mailLoginText.setEnabled(true);
	}	
	
	/**
	 * Ensures that inserted data is correct
	 */
	private void dialogChanged() {
		
		// The direction of the receiver is required when the mail is sent
		if (buttonCBSendMail.getSelection() && getToDirText().getText().length() == 0) {
			updateStatus(Messages.getString("MailDataPage.Error1"));
			return;
		}

		//////// TODO: Check that the direction is a valid one.

		updateStatus(null);
	}

	private void updateStatus(String message) {
		setErrorMessage(message);
		setPageComplete(message == null);
	}

	/**
	 * Draw a line as horizontal separator
	 * @param parent
	 */
	private void createLine(Composite parent, int ncol) {
	      Label line = new Label(parent,  SWT.SEPARATOR | SWT.HORIZONTAL | SWT.LINE_SOLID);
	      GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
	      gridData.horizontalSpan = ncol;
	      line.setLayoutData(gridData);
	}
	

	
	///////////////////////////////////////////////////////////////////////////////
	// GETTERS AND SETTERS
	///////////////////////////////////////////////////////////////////////////////
	

	/**
	 * @return Returns the fromDirText.
	 */
	public Text getFromDirText() {
		return fromDirText;
	}

	/**
	 * @param fromDirText The fromDirText to set.
	 */
	public void setFromDirText(Text fromDirText) {
		this.fromDirText = fromDirText;
	}

	/**
	 * @return Returns the serverHostText.
	 */
	public Text getServerHostText() {
		return serverHostText;
	}

	/**
	 * @param serverHostText The serverHostText to set.
	 */
	public void setServerHostText(Text serverHostText) {
		this.serverHostText = serverHostText;
	}

	/**
	 * @return Returns the toDirText.
	 */
	public Text getToDirText() {
		return toDirText;
	}

	/**
	 * @param toDirText The toDirText to set.
	 */
	public void setToDirText(Text toDirText) {
		this.toDirText = toDirText;
	}

	/**
	 * @return Returns the subjectText.
	 */
	public Text getSubjectText() {
		return subjectText;
	}

	/**
	 * @return Returns the loginText.
	 */
	public Text getLoginText() {
		return loginText;
	}

	/**
	 * @param loginText The loginText to set.
	 */
	public void setLoginText(Text loginText) {
		this.loginText = loginText;
	}

	/**
	 * @return Returns the passwordText.
	 */
	public Text getPasswordText() {
		return passwordText;
	}

	/**
	 * @param passwordText The passwordText to set.
	 */
	public void setPasswordText(Text passwordText) {
		this.passwordText = passwordText;
	}

	/**
	 * @return Returns the mailPasswordText.
	 */
	public Text getMailPasswordText() {
		return mailPasswordText;
	}

	/**
	 * @return Returns the portText.
	 */
	public Text getPortText() {
		return portText;
	}

	/**
	 * @param portText The portText to set.
	 */
	public void setPortText(Text portText) {
		this.portText = portText;
	}

	/**
	 * @param subjectText The subjectText to set.
	 */
	public void setSubjectText(Text subjectText) {
		this.subjectText = subjectText;
	}
	
	/**
	 * @return Returns the buttonCBSendMail.
	 */
	public Button getButtonCBSendMail() {
		return buttonCBSendMail;
	}

	/**
	 * @param buttonCBSendMail The buttonCBSendMail to set.
	 */
	public void setButtonCBSendMail(Button buttonCBSendMail) {
		this.buttonCBSendMail = buttonCBSendMail;
	}
}
