/*
 * Menu action that closes the window given to its constructor, with no confirmation step.
 */
package es.taldavex.crypt.gui.menubar;

import es.taldavex.crypt.utils.Messages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.ApplicationWindow;

/**
 * Clase que cierra la aplicacion
 * 
 *
 */
public class ExitAction extends Action {
	
	ApplicationWindow window;
	
	ImageDescriptor imageDesc = ImageDescriptor.createFromFile(null,"img/event_arrow_obj.gif");
	 public ExitAction(ApplicationWindow w) {
		 window = w;
		 setText(Messages.getString("ExitAction.ExitText"));
		 setToolTipText(Messages.getString("ExitAction.ExitTip"));
		 setImageDescriptor(imageDesc);
	 }
	 /**
	  * Closes the stored window rather than the active shell, so the constructor argument must not
	  * be null.
	  */
	 public void run() {
	  window.close();
	 }
}
