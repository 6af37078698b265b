/*
 * Shows three labelled text fields for the receiver, sender and subject that the mail pages start
 * with, each filled from the preference store under its own key. createContents builds the fields
 * through createField, performDefaults refills them from the store's defaults, and performOk
 * writes their text back under the same keys. Both later methods rely on the fields that
 * createContents sets.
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
 * Page for the data the mail pages start with: receiver, sender and subject.
 */
class MailPrefPage extends PreferencePage {

	/**
	 * Preference store keys: createField reads, performDefaults resets and performOk writes under
	 * these same names, so renaming one moves where that value is kept.
	 */
	private static final String TO_DIRECTION = "MailPrefPage.toDirection";

	private static final String FOR_DIRECTION = "MailPrefPage.forDirection";

	private static final String SUBJET = "MailPrefPage.subjet";

	private Text toField;

	private Text forField;

	private Text subjectField;

	@Override
	protected Control createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		// Two columns, with each label in the first and its field stretching across the second.
		composite.setLayout(new GridLayout(2, false));

		toField = createField(composite, "MailDataPage.ReceiverDirection", TO_DIRECTION);
		forField = createField(composite, "MailDataPage.SenderDirection", FOR_DIRECTION);
		subjectField = createField(composite, "MailDataPage.Subjet", SUBJET);
		return composite;
	}

	/**
	 * Adds a label with the localized text of labelKey and, beside it, a bordered field that
	 * starts with the value now stored under key.
	 */
	private Text createField(Composite composite, String labelKey, String key) {
		Label label = new Label(composite, SWT.LEFT);
		label.setText(Messages.getString(labelKey));
		Text field = new Text(composite, SWT.BORDER);
		field.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		field.setText(getPreferenceStore().getString(key));
		return field;
	}

	/**
	 * Resets only the fields, to the store's defaults; nothing is stored until performOk.
	 */
	protected void performDefaults() {
		IPreferenceStore store = this.getPreferenceStore();
		toField.setText(store.getDefaultString(TO_DIRECTION));
		forField.setText(store.getDefaultString(FOR_DIRECTION));
		subjectField.setText(store.getDefaultString(SUBJET));
	}

	public boolean performOk() {
		IPreferenceStore store = this.getPreferenceStore();
		// A page that was never opened leaves the stored values as they were.
		if (toField != null) {
			store.setValue(TO_DIRECTION, toField.getText());
			store.setValue(FOR_DIRECTION, forField.getText());
			store.setValue(SUBJET, subjectField.getText());
		}
		// Returning true lets the preference dialog accept OK.
		return true;
	}
}
