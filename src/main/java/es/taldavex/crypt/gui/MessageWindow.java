/*
 * A minimal JFace window with no parent that shows one line of text. Callers here use it as a wait
 * notice, opening it before slow work and closing it afterwards.
 */
package es.taldavex.crypt.gui;

import es.taldavex.crypt.utils.Messages;

import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class MessageWindow extends ApplicationWindow {

  // Application
  private static MessageWindow app;

  // UI fields
  private String message;

  /**
   * Static, so it refers to the label of the most recently built MessageWindow; each
   * createContents call replaces it.
   */
  public static Label subjectLabel;

  /**
   * MessageWindow constructor.
   */
  public MessageWindow(String message) {
    super(null);
    this.message = message;
  }

  /**
   * The two-column grid holds only the label, so the message sits in the first column. The text is
   * applied when the window is built, not in the constructor.
   */
  protected Control createContents(Composite parent) {
    Shell shell = getShell();
    shell.setText(Messages.getString("MessageWindow.Progresing")); //$NON-NLS-1$
    shell.setSize(300, 60);
    Composite container = new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout();
    container.setLayout(layout);
    layout.numColumns = 2;
    layout.verticalSpacing = 3;
    subjectLabel = new Label(container, SWT.NONE);
    subjectLabel.setText(message);
    return container;
  }

  /**
   * Application execution.
   * 
   * @param args
   *          Application parameters.
   */
  public static void main(String[] args) {
    // Blocking on open keeps the event loop running until the window closes; then this thread's
    // display is disposed.
    if (app == null) {
      app = new MessageWindow(null);
    }
    app.setBlockOnOpen(true);
    app.open();
    Display.getCurrent().dispose();
  }

}
