package es.taldavex.crypt.gui.wizard;

import es.taldavex.crypt.gui.menubar.SelectDirctoryAction;
import es.taldavex.crypt.gui.menubar.SelectFileAction;
import es.taldavex.crypt.utils.Messages;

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
 * This class is a representation of the first page of the wizard,
 * that shows the data of the file to encrypt or decrypt 
 */
public class FileDataPage extends WizardPage {

	private Text urlText;	//Url field

	private ISelection selection;
	
	
	/** Variable that when is true, the page is from a directory, 
	 *  when is false the page is from a file */
	private boolean isDirectory;	
	
	/**Constructor
	 * 
	 * @param selection	the object selected
	 * @param isDirectory	boolean that indicates what is selected
	 */
	public FileDataPage(ISelection selection, boolean isDirectory) {
		super("wizardPage");
		
		if(!isDirectory){
			setTitle(Messages.getString("FileDataPage.SelectFile"));
			setDescription(Messages.getString("FileDataPage.SelectFile"));
		}else{
			setTitle(Messages.getString("FileDataPage.SelectDirectory"));
			setDescription(Messages.getString("FileDataPage.SelectDirectory"));
		}
		this.selection = selection;
		this.isDirectory=isDirectory;
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		layout.numColumns = 3;
		layout.verticalSpacing = 1;

		Label label = new Label(container, SWT.NULL);
		if(!isDirectory)
			label.setText(Messages.getString("FileDataPage.UrlFile"));
		else
			label.setText(Messages.getString("FileDataPage.UrlDirectory"));


		urlText = new Text(container, SWT.BORDER | SWT.SINGLE);
		GridData gd;
		gd = new GridData(GridData.FILL_HORIZONTAL);
		urlText.setLayoutData(gd);
		urlText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});
		
		Button buttonFile=new Button(container,SWT.NONE);
		if(!isDirectory)
			buttonFile.setText(Messages.getString("FileDataPage.File"));
		else
			buttonFile.setText(Messages.getString("FileDataPage.Directory"));
		
		gd = new GridData(GridData.FILL_HORIZONTAL);
		buttonFile.setLayoutData(gd);
		buttonFile.addSelectionListener(new SelectionListener(){

			public void widgetSelected(SelectionEvent event) {
				if(!isDirectory){
					SelectFileAction fileAction=new SelectFileAction();
					urlText.setText(fileAction.getFilePath());
				}else{
					SelectDirctoryAction dirctoryAction=new SelectDirctoryAction();
					urlText.setText(dirctoryAction.getFilePath());
				}
				
			}

			public void widgetDefaultSelected(SelectionEvent e) {}
			
		});

		dialogChanged();
		setControl(container);
	}

	/**
	 * Verifies that the field is not empty, and if not 
	 * update the next's page 
	 */
	private void dialogChanged() {
		if(getUrlText().getText().length()==0){
			if(!isDirectory)
				updateStatus(Messages.getString("FileDataPage.UrlToFileMustBeSpecified"));
			else
				updateStatus(Messages.getString("FileDataPage.UrlToDirectoryMustBeSpecified"));
			return;
		}
		KeyPage keyPage=(KeyPage) getNextPage();
		keyPage.update();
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
	 * Method that allows to get the field url
	 * 
	 * @return The url field
	 */
	public Text getUrlText() {
		return urlText;
	}
	
	public boolean isDirectory() {
		return isDirectory;
	}
}
