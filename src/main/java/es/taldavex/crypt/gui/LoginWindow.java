/*
 * Shows a small login dialog with login and password fields and two buttons: one signs in an
 * existing user and the other registers a new one. Both paths check or store the user through
 * CryptMain's user manager, passing the password through PasswordService. They then set the
 * current user on CryptMain, close the dialog, load that user's operations and set the status
 * line. A successful sign-in also opens a window for each alarm operation falling due within the
 * configured number of days. A MessageWindow is shown while each button's work runs.
 */
package es.taldavex.crypt.gui;

import es.taldavex.crypt.data.Operation;
import es.taldavex.crypt.data.User;
import es.taldavex.crypt.logic.PasswordService;
import es.taldavex.crypt.utils.Messages;
import es.taldavex.crypt.utils.PropertiesManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class LoginWindow extends Dialog {

  /**
   * Status-line texts are read from the message bundle once, when the class loads.
   */
  private static final String LOGIN_OK = Messages.getString("LoginWindow.LoginOK"); //$NON-NLS-1$

  protected static final String LOGIN_ERROR = Messages.getString("LoginWindow.LonginError"); //$NON-NLS-1$

  // Application
  private static LoginWindow app;

  // UI fields
  private Text loginText;

  /**
   * Created with SWT.PASSWORD, so typed characters are masked; it is cleared after each failed
   * attempt.
   */
  private Text passwordText;

  /**
   * LoginWindow constructor.
   */
  public LoginWindow(Shell parentShell) {
    super(parentShell);
  }

  /**
   * Builds a two-column grid: each label sits in the left column beside its field, and the two
   * buttons then share the next row. The shell title and size are set here, when JFace builds the
   * contents.
   */
  protected Control createContents(Composite parent) {
    Shell shell = getShell();
    shell.setText(Messages.getString("LoginWindow.Login")); //$NON-NLS-1$
    shell.setSize(165, 120);
    Composite container = new Composite(parent, SWT.NONE);
    GridData gd;
    GridLayout layout = new GridLayout();
    container.setLayout(layout);
    layout.numColumns = 2;
    layout.verticalSpacing = 3;
    Label labelLogin = new Label(container, SWT.NONE);
    labelLogin.setText(Messages.getString("LoginWindow.Login")); //$NON-NLS-1$
    loginText = new Text(container, SWT.SINGLE | SWT.BORDER);
    gd = new GridData(GridData.FILL_HORIZONTAL);
    loginText.setLayoutData(gd);
    Label labelPassword = new Label(container, SWT.NONE);
    labelPassword.setText(Messages.getString("LoginWindow.Password")); //$NON-NLS-1$
    passwordText = new Text(container, SWT.BORDER | SWT.PASSWORD);
    gd = new GridData(GridData.FILL_HORIZONTAL);
    passwordText.setLayoutData(gd);
    Button buttonLogin = new Button(container, SWT.NONE);
    buttonLogin.setText(Messages.getString("LoginWindow.Login")); //$NON-NLS-1$
    gd = new GridData(GridData.FILL_HORIZONTAL);
    buttonLogin.setLayoutData(gd);
    buttonLogin.addSelectionListener(new SelectionListener() {

      // The wait window is opened before the check and closed after it. Its open call returns at
      // once because block-on-open is left at the JFace default, so the check runs on the UI
      // thread while the window shows.
      public void widgetSelected(SelectionEvent event) {
        MessageWindow progressBarWindow = new MessageWindow(Messages
            .getString("MessageWindow.PleaseWait")); //$NON-NLS-1$
        progressBarWindow.open();
        // The store holds the encrypted form, so the typed password goes through PasswordService
        // before the lookup. An empty login or password is looked up like any other.
        if (CryptMain.getUserManager().isUser(loginText.getText(), PasswordService.getInstance().encrypt(passwordText.getText()))) {
          getLogger().debug(
              "The user: " + loginText.getText() + " in the data base");
          CryptMain.setUser(User.valueOf(loginText.getText(), passwordText
              .getText()));
          // The shell is closed before the operations load, and getUser is read only after
          // setUser, so getLogin is called on the user just set.
          getShell().close();
          CryptMain.loadData(CryptMain.getOperationManager().listOperations(
              CryptMain.getUser().getLogin()));
          CryptMain.setStatusMessage(LOGIN_OK);
          // Alarms are shown only on this sign-in path, not after creating a user.
          showAlarms();
        } else {
          // On failure the login text stays and only the password is cleared, so the dialog
          // remains open for another try.
          passwordText.setText(""); //$NON-NLS-1$
          CryptMain.setStatusMessage(LOGIN_ERROR);
          getLogger().debug(
              "The user: " + loginText.getText() + " in NOT on the data base");
        }
        progressBarWindow.close();
      }

      public void widgetDefaultSelected(SelectionEvent event) {
      }
    });
    Button buttonCreateUser = new Button(container, SWT.NONE);
    buttonCreateUser.setText(Messages.getString("LoginWindow.CreateUser")); //$NON-NLS-1$
    gd = new GridData(GridData.FILL_HORIZONTAL);
    buttonCreateUser.setLayoutData(gd);
    buttonCreateUser.addSelectionListener(new SelectionListener() {

      public void widgetSelected(SelectionEvent event) {
        MessageWindow progressBarWindow = new MessageWindow(Messages
            .getString("MessageWindow.PleaseWait")); //$NON-NLS-1$
        progressBarWindow.open();
        getLogger().debug("The user: " + loginText.getText() + " has been created");
        // This follows the same split as login: the store gets the encrypted password and
        // CryptMain gets the typed one. A login already taken is not stored, and fails as a login.
        User user = User.valueOf(loginText.getText(), PasswordService.getInstance().encrypt(passwordText.getText()));
        // A RuntimeException from store leaves the dialog open with the password cleared and the
        // error status shown. The wait window is closed before the early return because the close
        // at the end is skipped.
        try {
          CryptMain.getUserManager().store(user);
        } catch (RuntimeException e) {
          passwordText.setText(""); //$NON-NLS-1$
          CryptMain.setStatusMessage(LOGIN_ERROR);
          progressBarWindow.close();
          return;
        }
        CryptMain.setUser(User.valueOf(loginText.getText(), passwordText
            .getText()));
        getShell().close();
        CryptMain.loadData(CryptMain.getOperationManager().listOperations(
            CryptMain.getUser().getLogin()));
        CryptMain.setStatusMessage(Messages.getString("LoginWindow.UserCreated")); //$NON-NLS-1$
        progressBarWindow.close();
      }

      public void widgetDefaultSelected(SelectionEvent event) {
      }
    });
    return container;
  }

  /**
   * Application execution.
   * 
   * @param args
   *          Application parameters.
   */
  public static void main(String[] args) {
    // Reuses the static instance if one exists. Blocking on open runs the event loop until the
    // dialog closes, after which this thread's display is disposed.
    if (app == null) {
      app = new LoginWindow(null);
    }
    app.setBlockOnOpen(true);
    app.open();
    Display.getCurrent().dispose();
  }

  // Logging boilerplate
  static Logger logger = null;

  public static Logger getLogger() {
    // On the first call only, the logger is created and log4j is configured from the properties
    // file; later calls return the cached logger.
    if (null == logger) {
      logger = Logger.getLogger(LoginWindow.class);
      PropertyConfigurator.configure("log4j.cryptLog.properties"); //$NON-NLS-1$
    }
    return logger;
  }

  // Showing alarms at the beginning of the application
  private void showAlarms() {
    // Fetches the current user's operations of the alarm kind. It uses the argument positions
    // SearchWindow fills from its fields: empty file filters, "Both" for the algorithm, and the
    // current time as the date.
    List operations = CryptMain.getOperationManager().listOperationsFor("", "", "Both", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        Messages.getString("FileWindow.alarm"), new Date(), CryptMain.getUser().getLogin()); //$NON-NLS-1$
    Iterator iter = operations.iterator();
    while (iter.hasNext()) {
      Operation element = (Operation)iter.next();
      try {
        // An alarm opens a FileWindow, with the flag the search window's View button uses, when
        // its date is after now and no later than now plus alarmTime days. The day length 1000 *
        // 3600 * 24 = 86,400,000 ms fits in an int and is widened by the long multiplication. For
        // alarmTime 3 the limit is now plus 259,200,000 ms, so an alarm due in two days opens; one
        // due in four days, or one already past, does not.
        if (element.getDate().compareTo(new Date(new Date().getTime()
            + 1000 * 3600 * 24
                * Long
                    .parseLong(PropertiesManager
                        .getProperty("GeneralPrefPage.alarmTime")))) <= 0 //$NON-NLS-1$
            && element.getDate().compareTo(new Date()) > 0) {
          FileWindow fileWindow = new FileWindow(element, false);
          fileWindow.open();
        }
      } catch (NumberFormatException e) {
        e.printStackTrace();
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

}
