/*
 * Preference page with three settings: a browser path, a yes/no choice about using the login
 * password, and an alarm lead time picked from six day options. createContents fills the widgets
 * from the shared preference store, performDefaults resets them from the store's defaults, and
 * performOk writes them back under the same three keys. The checkbox is kept as the text "true" or
 * "false", and the alarm time as the index of the chosen combo item.
 */
package es.taldavex.crypt.gui.configuration;

import es.taldavex.crypt.utils.Messages;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

class GeneralPrefPage extends PreferencePage {
	
	private static final String BROWSER_PATH = "GeneralPrefPage.browserPath";
	private static final String USE_LOGIN_PASSWORD = "GeneralPrefPage.loginPassword";	
	public static final String ALARM_TIME = "GeneralPrefPage.alarmTime";

	private Text browserPath;
	private Button cbPassButton;
	private Combo alarmTime;

	@Override
	protected Control createContents(Composite parent) {

		Composite composite = new Composite(parent, SWT.NONE);

		// Two columns: each row is a label followed by its input, and the separators span both
		// columns.
		composite.setLayout(new GridLayout(2, false));

		IPreferenceStore store = this.getPreferenceStore();
		
		Label label = new Label(composite, SWT.LEFT);
		label.setText(Messages.getString("GeneralPrefPage.browserPaht"));

		browserPath = new Text(composite, SWT.BORDER);
		GridData fd = new GridData(GridData.FILL_HORIZONTAL);
		browserPath.setLayoutData(fd);
		browserPath.setText(store.getString(BROWSER_PATH));

		label = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL | SWT.LINE_SOLID);
		GridData layoutData = new GridData(GridData.FILL_HORIZONTAL);
		layoutData.horizontalSpan = 2;
		label.setLayoutData(layoutData);
		
		label = new Label(composite, SWT.LEFT);
		label.setText(Messages.getString("GeneralPrefPage.questionLoginPass"));
		
		cbPassButton = new Button(composite, SWT.CHECK);
		fd = new GridData(GridData.FILL_HORIZONTAL);
		cbPassButton.setLayoutData(fd);
		// The store keeps booleans as text, so a stored "true" ticks the box; any other value,
		// including an unset key, leaves it clear.
		if(store.getString(USE_LOGIN_PASSWORD).equals("true")){
			cbPassButton.setSelection(true);	
		} else {
			cbPassButton.setSelection(false);
		}
		label = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL | SWT.LINE_SOLID);
		layoutData = new GridData(GridData.FILL_HORIZONTAL);
		layoutData.horizontalSpan = 2;
		label.setLayoutData(layoutData);
		
		label = new Label(composite, SWT.LEFT);
		label.setText(Messages.getString("GeneralPrefPage.questionTimeToAlarm"));
		
		alarmTime = new Combo(composite, SWT.BORDER);
		alarmTime.add(Messages.getString("GeneralPrefPage.theDay"));
		alarmTime.add(Messages.getString("GeneralPrefPage.fromOneDay"));
		alarmTime.add(Messages.getString("GeneralPrefPage.fromTwoDay"));
		alarmTime.add(Messages.getString("GeneralPrefPage.fromThreeDay"));
		alarmTime.add(Messages.getString("GeneralPrefPage.fromFourDay"));
		alarmTime.add(Messages.getString("GeneralPrefPage.fromFiveDay"));
		alarmTime.select(0);
		
		
		fd = new GridData(GridData.FILL_HORIZONTAL);
		alarmTime.setLayoutData(fd);
		// The stored value is taken as an item index and replaces the select(0) above; 0 is the
		// first of the six items and 5 the last.
		alarmTime.select(Integer.parseInt(store.getString(ALARM_TIME)));
		
		return composite;
	}

	/**
	 * The browser path, the checkbox and the combo go back to their defaults.
	 */
	protected void performDefaults() {
		IPreferenceStore store = this.getPreferenceStore();
		browserPath.setText(store.getDefaultString(BROWSER_PATH));
		if(store.getDefaultString(USE_LOGIN_PASSWORD).equals("true")){
			cbPassButton.setSelection(true);	
		} else {
			cbPassButton.setSelection(false);
		}
		
		alarmTime.select(store.getDefaultInt(ALARM_TIME));
		
		
	}

	public boolean performOk() {
		IPreferenceStore store = this.getPreferenceStore();
		// JFace calls performOk on every page in the dialog, including pages that were never
		// opened; their widgets are still null, so each save is guarded and those stored values
		// stay as they were.
		if (browserPath != null)
			store.setValue(BROWSER_PATH, browserPath.getText());
		if (cbPassButton != null)
			store.setValue(USE_LOGIN_PASSWORD, cbPassButton.getSelection());
		if (alarmTime != null)
			store.setValue(ALARM_TIME, alarmTime.getSelectionIndex());
		return true;
	}

}
