package es.taldavex.crypt.gui.configuration;

import es.taldavex.crypt.utils.Messages;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Page for the mail account login, with the password and its confirmation.
 */
class MailAccounPage extends PreferencePage {

	/** Login de usuario */
	private static final String LOGIN = "MailAccounPage.login";
	
	/** Campo de entrada de login */
	private Text loginField;
	
	/** Campo de la contraseña */
	private Text passwordField;
	private Text confirmationField;

	@Override
	protected Control createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);

		composite.setLayout(new GridLayout(2, false));

		IPreferenceStore store = this.getPreferenceStore();
		
		Label label = new Label(composite, SWT.LEFT);
		label.setText(Messages.getString("MailAccounPage.login"));
	
		loginField = new Text(composite, SWT.BORDER);
		GridData fd = new GridData(GridData.FILL_HORIZONTAL);
		loginField.setLayoutData(fd);
		loginField.setText(store.getString(LOGIN));

		label = new Label(composite, SWT.LEFT);
		label.setText(Messages.getString("MailAccounPage.password"));
		passwordField = new Text(composite, SWT.BORDER | SWT.PASSWORD);
		fd = new GridData(GridData.FILL_HORIZONTAL);
		passwordField.setLayoutData(fd);

		label = new Label(composite, SWT.LEFT);
		label.setText(Messages.getString("MailAccounPage.confirmation"));
		confirmationField = new Text(composite, SWT.BORDER | SWT.PASSWORD);
		fd = new GridData(GridData.FILL_HORIZONTAL);
		confirmationField.setLayoutData(fd);
		
		return composite;
	}

	
	protected void performDefaults() {
		IPreferenceStore store = this.getPreferenceStore();
		loginField.setText(store.getDefaultString(LOGIN));
	}

	
	public boolean performOk() {
		IPreferenceStore store = this.getPreferenceStore();
		// The login is saved only when the password field exists (the page has been shown) and
		// matches the confirmation. A mismatch sets an error message and keeps the dialog open.
		if ((passwordField == null) || (!passwordField.getText().equals(confirmationField.getText()))) {
			setErrorMessage(Messages.getString("MailAccounPage.errorMessage")); //$NON-NLS-1$
			return passwordField == null;
		}
		else 
		{
				if (loginField != null)
					store.setValue(LOGIN, loginField.getText());
			}
		
	

	return true;

}
}
