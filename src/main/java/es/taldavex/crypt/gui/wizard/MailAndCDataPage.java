/*
 * Builds a two-column wizard page that collects mail data (receiver, sender, subject, account
 * login and password) and optional encryption settings (key, key confirmation and algorithm).
 * createControl fills the mail rows first, then a separator, then the encryption rows. Every text
 * field's modify listener and the encode checkbox's selection listener call dialogChanged, which
 * reports through updateStatus whether the page is complete. The key fields and the algorithm
 * combo start disabled and follow the checkbox state, and the getters expose the widgets so other
 * code can read the entered values.
 */
package es.taldavex.crypt.gui.wizard;

import es.taldavex.crypt.gui.CryptMain;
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
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * This class is a representation of the data needed to send a mail, 
 * optionally with the text encrypted 
 */
public class MailAndCDataPage extends WizardPage {
	
	/**
	 * Receiver field; when it is empty, dialogChanged stops at its first check, so the page stays
	 * incomplete whatever the other fields hold.
	 */
	private Text toDirText;

	private Text fromDirText;

	private Text subjectText;

	private Text mailLoginText;

	private Text mailPasswordText;

	private Text serverHostText;

	private Text portText;

	private Text loginText;

	private Text passwordText;

	/**
	 * When encoding is ticked, this must hold exactly 8 characters and must match
	 * keyValidationText after trimming.
	 */
	private Text keyText;

	private Text keyValidationText;
	
	private Combo comboAlg;
	
	/**
	 * Gates the key checks in dialogChanged; it stays null until setEncodeData runs, although
	 * mail-field listeners can fire before that.
	 */
	private Button buttonCBEncode;
	
	private ISelection selection;

	/**
	 * Only sets the title, the description and the stored selection; the widgets are not built
	 * until createControl.
	 */
	public MailAndCDataPage(ISelection selection) {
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

		// The order matters: setMailData's setText calls fire dialogChanged while the encode
		// widgets are still null, which the null check on buttonCBEncode covers. Running
		// setEncodeData first would let a key prefill call dialogChanged while toDirText is still
		// null.
		setMailData(container);
		
		// The separator spans both columns, so it takes a full row instead of one cell.
		createLine(container, layout.numColumns);	
		setEncodeData(container,layout);
		setControl(container);

	}

	/**
	 * Adds the encode checkbox, the key and confirmation password fields and the algorithm combo,
	 * then disables the last three so they match the unticked checkbox.
	 */
	private void setEncodeData(Composite container,GridLayout layout) {
		GridData gd;
		Label label8 = new Label(container, SWT.NULL);
		label8.setText(Messages.getString("MailDataPage.EncodeTE"));
		buttonCBEncode=new Button(container,SWT.CHECK);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		buttonCBEncode.setLayoutData(gd);
		buttonCBEncode.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent event) {
				// Re-validating right after toggling means ticking the box with empty keys marks
				// the page incomplete at once, and unticking it drops the key errors.
				boolean encode=buttonCBEncode.getSelection();
				keyText.setEnabled(encode);
				keyValidationText.setEnabled(encode);
				comboAlg.setEnabled(encode);
				dialogChanged();
			}

			public void widgetDefaultSelected(SelectionEvent e) {}
		});
		
		Label label9 = new Label(container, SWT.NULL);
		label9.setText(Messages.getString("KeyPage.Key"));


		keyText = new Text(container, SWT.BORDER
				| SWT.PASSWORD);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		keyText.setLayoutData(gd);
		keyText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});
		
		Label label10 = new Label(container, SWT.NULL);
		label10.setText(Messages.getString("KeyPage.KeyValidation"));


		keyValidationText = new Text(container, SWT.BORDER
				| SWT.PASSWORD);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		keyValidationText.setLayoutData(gd);
		keyValidationText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});


		Label label11 = new Label(container, SWT.NULL);
		label11.setText(Messages.getString("KeyPage.SelectAlgorithm"));
		
		comboAlg = new Combo(container, SWT.DROP_DOWN);
		comboAlg.add(Messages.getString("KeyPage.DES"));
		comboAlg.add(Messages.getString("KeyPage.Blowfish"));
		// DES is preselected, so a selection always exists even if the user never opens the combo.
		comboAlg.select(0);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		comboAlg.setLayoutData(gd);

		try {
			// Prefills both key fields with the logged-in user's password when the login-password
			// preference is "true". These setText calls fire dialogChanged, but the checkbox is
			// unticked, so only the receiver check applies.
			if(CryptMain.getUser()!=null&&PropertiesManager.getProperty("GeneralPrefPage.loginPassword").equals("true")){
				keyText.setText(CryptMain.getUser().getPassword());
				keyValidationText.setText(CryptMain.getUser().getPassword());
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// Disabling after the prefill keeps any copied password in the fields, ready for the
		// moment the checkbox is ticked.
		keyText.setEnabled(false);
		keyValidationText.setEnabled(false);
		comboAlg.setEnabled(false);
	}

	/**
	 * Builds host and port fields that start disabled and re-validate on every edit.
	 */
	private void setMailServerData(Composite container) {
		GridData gd;
		Label label = new Label(container, SWT.NULL);
		label.setText(Messages.getString("MailDataPage.ServerHost"));

		serverHostText = new Text(container, SWT.BORDER);
		serverHostText.setEnabled(false);
		gd = new GridData(GridData.FILL_HORIZONTAL);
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
	 * Adds the receiver, sender, subject, account login and account password rows, each with a
	 * listener that re-validates, then fills the first four from stored preferences.
	 */
	private void setMailData(Composite container) {
		Label label2 = new Label(container, SWT.NULL);
		GridData gd;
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

		mailPasswordText = new Text(container, SWT.BORDER
				| SWT.PASSWORD);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		mailPasswordText.setLayoutData(gd);
		mailPasswordText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});


		// Each setText fires dialogChanged, so a stored receiver address can make the page
		// complete as soon as it opens. If a read throws part way, the later fields stay empty.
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
	}


	/**
	 * Verifies that the fields are correctly 
	 */
	private void dialogChanged() {
		// Checks run in a fixed order and the first failure wins. For example, a filled receiver,
		// encode ticked, key "abcdefgh" and confirmation "abcdefg" gives Error2, because the
		// confirmation has only 7 characters.
		if (getToDirText().getText().length() == 0) {
			updateStatus(Messages.getString("MailDataPage.Error1"));
			return;
		}
		// With encoding unticked, the key fields are not checked at all, so any content in them is
		// accepted.
		if(buttonCBEncode!=null&&buttonCBEncode.getSelection()){
			if(getKeyText().getText().length()!=8){
				updateStatus(Messages.getString("KeyPage.Error1"));
				return;
			}
			if(getKeyValidationText().getText().length()!=8){
				updateStatus(Messages.getString("KeyPage.Error2"));
				return;
			}	
			// The comparison uses trimmed text, so "abcdefg " and "abcdefg\t" both pass: each is 8
			// characters and each trims to "abcdefg". Content that differs reuses Error1.
			if(!getKeyValidationText().getText().trim().equals(getKeyText().getText().trim())){
				updateStatus(Messages.getString("KeyPage.Error1"));
				return;
			}
		}

		updateStatus(null);
	}

	/**
	 * Method that allows to show a error message at the bottom of the page
	 * 
	 * @param message The error message to show
	 */
	private void updateStatus(String message) {
		// A null message clears the error line and marks the page complete; any other message both
		// shows it and marks the page incomplete.
		setErrorMessage(message);
		setPageComplete(message == null);
	}

	/**
	 * Method that allows to create a horizontal line in the page
	 *  
	 * @param parent The parent composite
	 * @param ncol The number of columns
	 */
	private void createLine(Composite parent, int ncol) {
		Label line = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL | SWT.LINE_SOLID);
		// FILL_HORIZONTAL plus a span of ncol makes the separator stretch across every column of
		// the grid.
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = ncol;
		line.setLayoutData(gridData);
	}
	
	
	public Text getFromDirText() {
		return fromDirText;
	}

	public void setFromDirText(Text fromDirText) {
		this.fromDirText = fromDirText;
	}

	public Text getServerHostText() {
		return serverHostText;
	}

	public void setServerHostText(Text serverHostText) {
		this.serverHostText = serverHostText;
	}

	public Text getToDirText() {
		return toDirText;
	}

	public void setToDirText(Text toDirText) {
		this.toDirText = toDirText;
	}

	public Text getSubjectText() {
		return subjectText;
	}

	public Text getLoginText() {
		return loginText;
	}

	public void setLoginText(Text loginText) {
		this.loginText = loginText;
	}

	public Text getPasswordText() {
		return passwordText;
	}

	public void setPasswordText(Text passwordText) {
		this.passwordText = passwordText;
	}

	public Text getPortText() {
		return portText;
	}

	public void setPortText(Text portText) {
		this.portText = portText;
	}

	public void setSubjectText(Text subjectText) {
		this.subjectText = subjectText;
	}

	public Button getButtonCBEncode() {
		return buttonCBEncode;
	}

	public void setButtonCBEncode(Button buttonCBEncode) {
		this.buttonCBEncode = buttonCBEncode;
	}

	public Combo getComboAlg() {
		return comboAlg;
	}

	public void setComboAlg(Combo comboAlg) {
		this.comboAlg = comboAlg;
	}

	public Text getKeyText() {
		return keyText;
	}

	public void setKeyText(Text keyText) {
		this.keyText = keyText;
	}


	public Text getMailPasswordText() {
		return mailPasswordText;
	}


	public void setMailPasswordText(Text mailPasswordText) {
		this.mailPasswordText = mailPasswordText;
	}


	public Text getKeyValidationText() {
		return keyValidationText;
	}


	public void setKeyValidationText(Text keyValidationText) {
		this.keyValidationText = keyValidationText;
	}
}
