/*
 * Preference page for the mail server host and port, both kept as plain text under two store keys.
 * createContents fills the two fields from the dialog's preference store, performDefaults puts the
 * store's default values back into them, and performOk writes the field contents back.
 */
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
 * PreferencePage que se mostrara en la ventana de preferencias, sobre
 * el servidor de correo electronico. En concreto cargara y almacenar la
 * informacion de servidor y su puerto.
 *
 */
class MailServerPrefPage extends PreferencePage {
	
	/** Servidor de correo */
	private static final String SERVER = "MailServerPrefPage.server";
	
	/** Puerto de acceso */
	private static final String PORT = "MailServerPrefPage.port";
	
	/** Campo del servidor */
	private Text serverField;
	
	/** Campo del puerto */
	private Text portField;

	@Override
	protected Control createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);

		composite.setLayout(new GridLayout(2, false));

		IPreferenceStore store = this.getPreferenceStore();
		
		Label label = new Label(composite, SWT.LEFT);
		label.setText(Messages.getString("MailDataPage.ServerHost"));
	
		serverField = new Text(composite, SWT.BORDER);
		GridData fd = new GridData(GridData.FILL_HORIZONTAL);
		serverField.setLayoutData(fd);
		serverField.setText(store.getString(SERVER));
		
		
		label = new Label(composite, SWT.LEFT);
		label.setText(Messages.getString("MailDataPage.Port")); 
		portField = new Text(composite, SWT.BORDER);
		fd = new GridData(GridData.FILL_HORIZONTAL);
		portField.setLayoutData(fd);
		// The port is shown and saved as text; nothing here checks that it is a number.
		portField.setText(store.getString(PORT));
		
		return composite;
	}

	protected void performDefaults() {
		IPreferenceStore store = this.getPreferenceStore();
		serverField.setText(store.getDefaultString(SERVER));
		portField.setText(store.getDefaultString(PORT));
	}

	public boolean performOk() {
		IPreferenceStore store = this.getPreferenceStore();
		
		
		// Each field is null when the dialog is confirmed without this page having been opened,
		// and in that case its key keeps its old value.
		if (serverField != null)
			store.setValue(SERVER, serverField.getText());
		if (portField != null)
			store.setValue(PORT, portField.getText());
		
		// Always accepts, so nothing on this page can keep the dialog open.
		return true;
	}

}
