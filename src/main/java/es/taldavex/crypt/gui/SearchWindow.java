/*
 * Shows a one-row filter bar for operations with input and output file text, a kind combo, an
 * algorithm combo, a date field and a search button. Pressing search queries CryptMain's operation
 * manager with these values and the chosen day from its start, then loads the result into
 * CryptMain. The query uses the current user's login, or "---" when no user is set. Editing the
 * date text opens an SWTCalendarDialog, and the day picked there is the day the search uses. The
 * static isOpen flag is set when that dialog opens and cleared by each search, so a second dialog
 * does not open in between.
 */
package es.taldavex.crypt.gui;

import es.taldavex.crypt.utils.Messages;
import es.taldavex.crypt.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.vafada.swtcalendar.SWTCalendarEvent;
import org.vafada.swtcalendar.SWTCalendarListener;

public class SearchWindow extends ApplicationWindow {

  private static final String SEARCH_COMPLETE = Messages.getString("SearchWindow.SearchComplete"); //$NON-NLS-1$

  // Application
  private static SearchWindow app;

  // UI fields
  private Text inInputFile;

  private Text inOutputFile;

  private Combo comboAlg;

  private Combo comboWay;

  private Text date;

  /**
   * Day sent to the search. It starts as the moment the window is built and changes only when a
   * day is picked in the calendar dialog, never from text typed in the date field.
   */
  private Date calendarDate = new Date();

  /**
   * Shared by every SearchWindow; true from the opening of a calendar dialog until the next
   * search.
   */
  public static boolean isOpen = false;

  /**
   * SearchWindow constructor.
   */
  public SearchWindow() {
    super(null);
  }

  /**
   * Eight columns hold the eight controls in a single row: two labelled text fields, the kind and
   * algorithm combos, the date field and the search button. Both combos start on their first
   * entry, the "Both" text.
   */
  protected Control createContents(Composite parent) {
    Shell shell = getShell();
    shell.setText(Messages.getString("SearchWindow.Shearch")); //$NON-NLS-1$
    shell.setSize(840, 70);
    Composite container = new Composite(parent, SWT.NONE);
    GridData gd;
    GridLayout layout = new GridLayout();
    container.setLayout(layout);
    layout.numColumns = 8;
    layout.verticalSpacing = 1;
    Label labelIF = new Label(container, SWT.NONE);
    labelIF.setText(Messages.getString("SearchWindow.InInputFile")); //$NON-NLS-1$
    inInputFile = new Text(container, SWT.SINGLE | SWT.BORDER);
    gd = new GridData(GridData.FILL_HORIZONTAL);
    inInputFile.setLayoutData(gd);
    Label labelOF = new Label(container, SWT.NONE);
    labelOF.setText(Messages.getString("SearchWindow.InOutputFile")); //$NON-NLS-1$
    inOutputFile = new Text(container, SWT.SINGLE | SWT.BORDER);
    gd = new GridData(GridData.FILL_HORIZONTAL);
    inOutputFile.setLayoutData(gd);
    comboWay = new Combo(container, SWT.DROP_DOWN);
    comboWay.add(Messages.getString("SearchWindow.Both")); //$NON-NLS-1$
    comboWay.add(Messages.getString("SearchWindow.D")); //$NON-NLS-1$
    comboWay.add(Messages.getString("SearchWindow.E")); //$NON-NLS-1$
    comboWay.add(Messages.getString("FileWindow.diary")); //$NON-NLS-1$
    comboWay.add(Messages.getString("FileWindow.annotation")); //$NON-NLS-1$
    comboWay.add(Messages.getString("FileWindow.alarm")); //$NON-NLS-1$
    comboWay.select(0);
    gd = new GridData(GridData.FILL_HORIZONTAL);
    comboWay.setLayoutData(gd);
    comboAlg = new Combo(container, SWT.DROP_DOWN);
    comboAlg.add(Messages.getString("SearchWindow.Both")); //$NON-NLS-1$
    comboAlg.add(Messages.getString("KeyPage.DES")); //$NON-NLS-1$
    comboAlg.add(Messages.getString("KeyPage.Blowfish")); //$NON-NLS-1$
    comboAlg.select(0);
    gd = new GridData(GridData.FILL_HORIZONTAL);
    comboAlg.setLayoutData(gd);
    date = new Text(container, SWT.SINGLE | SWT.BORDER);
    gd = new GridData(GridData.FILL_HORIZONTAL);
    final SimpleDateFormat formatter = new SimpleDateFormat(Messages
        .getString("SearchWindow.DateFormat")); //$NON-NLS-1$
    // The text is set to today before the modify listener is added, so this first change opens no
    // dialog.
    date.setText(formatter.format(new Date()));
    date.addModifyListener(new ModifyListener() {

      // Each change builds a dialog, but it opens only when the text differs from today's
      // formatted date and no dialog is marked open. Picking a day sets the text again, which
      // re-enters this method; isOpen is already true, so that call opens no second dialog.
      public void modifyText(ModifyEvent event) {
        SWTCalendarDialog calendarDialog = new SWTCalendarDialog(Display
            .getDefault());
        calendarDialog.addDateChangedListener(new SWTCalendarListener() {

          public void dateChanged(SWTCalendarEvent calendarEvent) {
            date.setText(formatter
                .format(calendarEvent.getCalendar().getTime()));
            calendarDate = calendarEvent.getCalendar().getTime();
          }
        });
        if (!date.getText().equals(formatter.format(new Date())) && !isOpen) {
          isOpen = true;
          calendarDialog.open();
        }
      }
    });
    date.setLayoutData(gd);
    Button buttonFilter = new Button(container, SWT.NONE);
    buttonFilter.setText(Messages.getString("SearchWindow.Shearch")); //$NON-NLS-1$
    gd = new GridData(GridData.FILL_HORIZONTAL);
    buttonFilter.setLayoutData(gd);
    buttonFilter.addSelectionListener(new SelectionListener() {

      // The arguments go in this order: the two file filters, then the algorithm combo, then the
      // kind combo, even though the kind combo is laid out first.
      public void widgetSelected(SelectionEvent event) {
        MessageWindow progressBarWindow = new MessageWindow(Messages
            .getString("MessageWindow.PleaseWait")); //$NON-NLS-1$
        progressBarWindow.open();
        if (CryptMain.getUser() == null) {
          CryptMain.loadData(CryptMain.getOperationManager()
              .listOperationsFor(inInputFile.getText(),
                  inOutputFile.getText(), comboAlg.getText(),
                  comboWay.getText(), Utils.startOfDay(calendarDate), "---"));
        } else {
          CryptMain.loadData(CryptMain.getOperationManager()
              .listOperationsFor(inInputFile.getText(),
                  inOutputFile.getText(), comboAlg.getText(),
                  comboWay.getText(), Utils.startOfDay(calendarDate), CryptMain.getUser().getLogin()));
        }
        CryptMain.setStatusMessage(SEARCH_COMPLETE);
        // Clearing isOpen here is what lets the next date edit open a calendar dialog again.
        isOpen = false;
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
    // Reuses the static instance if one exists, runs the event loop until the window closes, then
    // disposes this thread's display.
    if (app == null) {
      app = new SearchWindow();
    }
    app.setBlockOnOpen(true);
    app.open();
    Display.getCurrent().dispose();
  }

}
