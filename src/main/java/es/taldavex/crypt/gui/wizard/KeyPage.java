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
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * This class is a representation of the seccond page of the wizard,
 * that shows a password field to encrypt or decrypt a file 
 */
public class KeyPage extends WizardPage {
/** The key field */
	private Text keyText;
	
/** The validation key field */
	private Text keyValidationText;
	
/** The combo to select the algorithm to use */
	private Combo comboAlg;
	
	private Button buttonCBDeleteSource;
	
	private Button buttonCBzipFile;
	
	private Label labelZip;
	
	/** True if is a encrypt operation*/
	private boolean crypting;
	
	/** The selection of the tree */
	private ISelection selection;

	/**
	 * Costrucor of a KeyPage
	 * 
	 * @param selection The selection of the tree
	 * @param crypting True if is a encrypt operation
	 */
	public KeyPage(ISelection selection,boolean crypting) {
		super("wizardPage");
		setTitle(Messages.getString("KeyPage.IntroduceKey"));
		setDescription(Messages.getString("KeyPage.IntroduceKey"));
		this.selection = selection;
		this.crypting=crypting;
		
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


		Label label = new Label(container, SWT.NULL);
		label.setText(Messages.getString("KeyPage.Key"));


		keyText = new Text(container, SWT.BORDER
				| SWT.PASSWORD);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		keyText.setLayoutData(gd);
		keyText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});
		
		Label label2 = new Label(container, SWT.NULL);
		label2.setText(Messages.getString("KeyPage.KeyValidation"));


		keyValidationText = new Text(container, SWT.BORDER
				| SWT.PASSWORD);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		keyValidationText.setLayoutData(gd);
		keyValidationText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});

		createLine(container, layout.numColumns);	

		Label label3 = new Label(container, SWT.NULL);
		label3.setText(Messages.getString("KeyPage.SelectAlgorithm"));
		
		comboAlg = new Combo(container, SWT.DROP_DOWN);
		comboAlg.add(Messages.getString("KeyPage.DES"));
		comboAlg.add(Messages.getString("KeyPage.Blowfish"));
		comboAlg.select(0);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		comboAlg.setLayoutData(gd);

		Label label4 = new Label(container, SWT.NULL);
		label4.setText(Messages.getString("KeyPage.DeleteSource"));
		buttonCBDeleteSource = new Button(container, SWT.CHECK);

		labelZip = new Label(container, SWT.NULL);
		labelZip.setText(Messages.getString("KeyPage.ZipFile"));
		buttonCBzipFile = new Button(container, SWT.CHECK);

		try {
			if(CryptMain.getUser()!=null&&PropertiesManager.getProperty("GeneralPrefPage.loginPassword").equals("true")){
				keyText.setText(CryptMain.getUser().getPassword());
				keyValidationText.setText(CryptMain.getUser().getPassword());
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		setControl(container);

	}
	
	/**
	 * Updates the check buttons according to the url of the previous page
	 */
	public void update(){ 	
		if(buttonCBDeleteSource!=null)
			buttonCBDeleteSource.update();
		
		if((((FileDataPage)getPreviousPage()).getUrlText().getText().indexOf(".zip.")==-1)&&(crypting==false)){
			if(buttonCBzipFile!=null){
				buttonCBzipFile.setEnabled(false);
				buttonCBzipFile.setSelection(false);
			}
		}else{
			if(buttonCBzipFile!=null){
				buttonCBzipFile.setEnabled(true);
			}
		}
	}
	/**
	 * Verifies that both key fields have 8 characters and are equal
	 */
	private void dialogChanged() {
		if(getKeyText().getText().length()!=8){
			updateStatus(Messages.getString("KeyPage.Error1"));
			return;
		}
		if(getKeyValidationText().getText().length()!=8){
			updateStatus(Messages.getString("KeyPage.Error2"));
			return;
		}	
		if(!getKeyValidationText().getText().trim().equals(getKeyText().getText().trim())){
			updateStatus(Messages.getString("KeyPage.Error1"));
			return;
		}

		updateStatus(null);
	}

	/**
	 * Method that allows to show a error message at the bottom of the page
	 * 
	 * @param message The error message to show
	 */
	private void updateStatus(String message) {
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
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = ncol;
		line.setLayoutData(gridData);
	}
	
	
	/**
	 * Method that allows to get the field keyText
	 * 
	 * @return The keyText field
	 */
	public Text getKeyText() {
		return keyText;
	}

	public Text getKeyValidationText() {
		return keyValidationText;
	}

	public void setKeyValidationText(Text keyValidationText) {
		this.keyValidationText = keyValidationText;
	}

	public Combo getComboAlg() {
		return comboAlg;
	}

	public void setComboAlg(Combo comboAlg) {
		this.comboAlg = comboAlg;
	}


	public Button getButtonCBDeleteSource() {
		return buttonCBDeleteSource;
	}

	public void setButtonCBDeleteSource(Button buttonCBDeleteSource) {
		this.buttonCBDeleteSource = buttonCBDeleteSource;
	}

	public Button getButtonCBzipFile() {
		return buttonCBzipFile;
	}

	public void setButtonCBzipFile(Button buttonCBzipFile) {
		this.buttonCBzipFile = buttonCBzipFile;
	}
}
