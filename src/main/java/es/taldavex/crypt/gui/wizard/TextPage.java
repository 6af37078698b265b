package es.taldavex.crypt.gui.wizard;

import es.taldavex.crypt.utils.Messages;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * This is the page of the wizard in charge of introducing the text of the mail to send.
 */
public class TextPage extends WizardPage{
	private Text textText;

	private ISelection selection;

	/**
	 * Constructor for TextPage.
	 * 
	 * @param selection
	 */
	public TextPage(ISelection selection) {
		super("wizardPage");
		setTitle(Messages.getString("TextPage.MailData"));
		setDescription(Messages.getString("TextPage.IntroduceTheMD"));
		this.selection = selection;
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		layout.numColumns = 4;
		layout.verticalSpacing = 1;

		textText = new Text(container, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		GridData gd = new GridData();
		gd.horizontalSpan = 4;
		gd.horizontalAlignment = GridData.FILL;
		gd.verticalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		textText.setLayoutData(gd);
		textText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});
		dialogChanged();
		setControl(container);
	}
	
	/**
	 * Ensures that a text has been introduced.
	 */
	private void dialogChanged() {
		// There must be a text to encrypt
		if (getTextText().getText().length() == 0) {
			updateStatus(Messages.getString("TextPage.Error1"));
			return;
		}
		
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
	 * @return Returns the textText.
	 */
	public Text getTextText() {
		return textText;
	}
}
