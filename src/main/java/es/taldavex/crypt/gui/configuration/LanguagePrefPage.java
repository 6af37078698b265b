/*
 * Preference page that picks the interface language from a combo holding a default entry, English
 * and Spanish, and keeps the chosen item's text under one store key. performOk compares that text
 * with the value PropertiesManager returns for the same key. It writes to the store and shows an
 * information message only when the two differ. Read errors from that lookup are printed, and the
 * page still closes.
 */
package es.taldavex.crypt.gui.configuration;

import es.taldavex.crypt.utils.Messages;
import es.taldavex.crypt.utils.PropertiesManager;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

class LanguagePrefPage extends PreferencePage {
	
	private static final String LANGUAGE = "LanguagePrefPage.language";
	
	private Combo languageCombo;

	@Override
	protected Control createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);

		composite.setLayout(new GridLayout(2, false));

		IPreferenceStore store = this.getPreferenceStore();
		
		Label label = new Label(composite, SWT.LEFT);
		label.setText(Messages.getString("LanguagePrefPage.language"));
		
		languageCombo = new Combo(composite, SWT.BORDER);
		languageCombo.add(Messages.getString("LanguagePrefPage.default"));
		languageCombo.add(Messages.getString("LanguagePrefPage.english"));
		languageCombo.add(Messages.getString("LanguagePrefPage.spanish"));
		languageCombo.select(0);
		GridData fd = new GridData(GridData.FILL_HORIZONTAL);
		languageCombo.setLayoutData(fd);
		// Setting the text shows the stored language name and replaces the first entry chosen by
		// select(0).
		languageCombo.setText(store.getString(LANGUAGE));
		
		return composite;
	}
	
	protected void performDefaults() {
		IPreferenceStore store = this.getPreferenceStore();
		languageCombo.setText(store.getDefaultString(LANGUAGE)); 
	}

	public boolean performOk() {
		IPreferenceStore store = this.getPreferenceStore();
		try {
			// The null check covers a page that was never opened in the dialog, whose combo was
			// never created.
			if (languageCombo != null
					&& !languageCombo.getText().equals(PropertiesManager.getProperty(LANGUAGE))) {
				store.setValue(LANGUAGE, languageCombo.getText());
				MessageDialog.openInformation(Display.getCurrent().getActiveShell(),
						Messages.getString("LanguagePrefPage.information"), Messages.getString("LanguagePrefPage.messageInformation")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Returning true lets the dialog close even after an IOException.
		return true;
	}

}
