/*
 * Helper action that opens a file chooser starting at C:/ and returns the selected path. Both
 * constructors set the same label, tooltip and icon, and only the first stores a window. It
 * declares no run method of its own, so callers use getFilePath directly.
 */
package es.taldavex.crypt.gui.menubar;

import es.taldavex.crypt.utils.Messages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;

/**
 * Clase que lanza una ventana para seleccionar un archivo
 * 
 *
 */
public class SelectFileAction extends Action {
	
	ImageDescriptor imageDesc = ImageDescriptor.createFromFile(null,"img/info.gif");
	ApplicationWindow window;
	
	// constructor
	public SelectFileAction(ApplicationWindow w) {
		window = w;
		setText(Messages.getString("SelectFileAction.SelectFileText"));
		setToolTipText(Messages.getString("SelectFileAction.SelectFileTip"));
		setImageDescriptor(imageDesc);
	 }
	
	/**
	 * Without a window argument, the window field stays null; getFilePath does not need it because
	 * it uses the active shell.
	 */
	public SelectFileAction() {
		setText(Messages.getString("SelectFileAction.SelectFileText"));
		setToolTipText(Messages.getString("SelectFileAction.SelectFileTip"));
		setImageDescriptor(imageDesc);
	 }
	 public String getFilePath(){
		  
		 // With SWT.MULTI the user may pick several files, but open returns only the first
		 // selected path, or null when cancelled.
		 FileDialog fd = new FileDialog(Display.getCurrent().getActiveShell(), SWT.MULTI);
		 fd.setText(Messages.getString("SelectFileAction.Open"));
		 fd.setFilterPath("C:/");
		 // Filters are offered in this order, and the first, *.*, starts selected, so all files
		 // show until the user picks another entry, for example *.cp.
		 String[] filterExt = { "*.*", "*.cp", "*.dcp", "*.doc","*.rtf","*.txt" };
		 fd.setFilterExtensions(filterExt);
		 String selected = fd.open();
		 return selected;
	 }
}
