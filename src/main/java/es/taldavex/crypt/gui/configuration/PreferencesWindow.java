/*
 * Builds and shows the application's preference dialog. run assembles five pages into a tree and
 * opens a JFace PreferenceDialog over a store loaded from a properties file. It saves that store
 * once the dialog closes. The pages read and write their values through this store, which the
 * dialog hands to them.
 */
package es.taldavex.crypt.gui.configuration;

import es.taldavex.crypt.utils.Messages;

import java.io.IOException;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.widgets.Shell;

/**
 * 
 * Ventana de preferencias, donde se recogen todos los
 * parametros de configuracion de la aplicacion.
 *
 */
public class PreferencesWindow extends Dialog {

	public PreferencesWindow(Shell parent) {
		super(parent);
	}

	public static void main(String[] args) {
	}

	public void run() {

		
		PreferenceManager mgr = new PreferenceManager();

		MailPrefPage mailPage = new MailPrefPage();
		mailPage.setTitle(Messages.getString("PreferencesWindow.mail"));
		MailServerPrefPage mailServerPage = new MailServerPrefPage();
		mailServerPage.setTitle(Messages.getString("PreferencesWindow.server"));
		GeneralPrefPage generalPage = new GeneralPrefPage();
		generalPage.setTitle(Messages.getString("PreferencesWindow.general"));
		LanguagePrefPage languagePage = new LanguagePrefPage();
		languagePage.setTitle(Messages.getString("PreferencesWindow.language"));
		MailAccounPage mailAccounPage = new MailAccounPage();
		mailAccounPage.setTitle("account");
		
		PreferenceNode mailNode = new PreferenceNode("mail"); //$NON-NLS-1$
		PreferenceNode mailServerNode = new PreferenceNode("mailServerNode"); //$NON-NLS-1$
		PreferenceNode generalPageNode = new PreferenceNode("generalNode"); //$NON-NLS-1$
		PreferenceNode languagePageNode = new PreferenceNode("languageNode");	
		PreferenceNode mailAccountNode = new PreferenceNode("mailAccountNode");
		
		mailNode.setPage(mailPage);
		generalPageNode.setPage(generalPage);
		mailServerNode.setPage(mailServerPage);
		languagePageNode.setPage(languagePage);
		mailAccountNode.setPage(mailAccounPage);

		// The resulting tree has mail with server and account under it, then general and language
		// as further top-level entries.
		mgr.addToRoot(mailNode);
		mgr.addTo(mailNode.getId(),mailServerNode);

		mgr.addToRoot(generalPageNode);
		
		mgr.addToRoot(languagePageNode);
		
		mgr.addTo(mailNode.getId(),mailAccountNode);
		
		PreferenceDialog dlg = new PreferenceDialog(getShell(), mgr);

		// The file name is relative, so it is resolved against the current working directory.
		PreferenceStore ps = new PreferenceStore("configurationPref.properties"); //$NON-NLS-1$

		try {
			// If loading fails, the trace is printed and the dialog opens on an empty store.
			ps.load();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// This must come before open, because each page reads its first values from this store in
		// createContents.
		dlg.setPreferenceStore(ps);

		dlg.open();

		try {
			// Runs after the blocking open returns, whether the dialog ended with OK or Cancel.
			ps.save();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
