/*
 * Lets the signed-in user pick a day on a calendar and lists that day's operations in a table,
 * with buttons to edit, view or remove the selected one. operationList holds the operations of the
 * last listing, and table row i shows operationList.get(i). Every handler therefore turns the
 * table selection index into an operation by that same index. Listing runs once when the window is
 * built, again on each date change and again after each removal. Edit and View start disabled and
 * are enabled by selecting a row whose output file Utils.isEditable accepts.
 */
package es.taldavex.crypt.gui;

import es.taldavex.crypt.data.Operation;
import es.taldavex.crypt.utils.Messages;
import es.taldavex.crypt.utils.Utils;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.ApplicationWindow;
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
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.vafada.swtcalendar.SWTCalendar;
import org.vafada.swtcalendar.SWTCalendarEvent;
import org.vafada.swtcalendar.SWTCalendarListener;

public class SearchFileWindow extends ApplicationWindow {

  private static final String SEARCH_COMPLETE = Messages
      .getString("SearchWindow.SearchComplete"); //$NON-NLS-1$

  // Application
  private static SearchFileWindow app;
  /**
   * The selected day, taken from its start, is the date every listing searches for.
   */
  private SWTCalendar calendar;
  /**
   * Static so that the static addTableItem can reach the table; it holds the viewer of the most
   * recently built window.
   */
  private static TableViewer tableViewer;
  private Table table;
  
  private Label informationLabel;
  private Button buttonEdit;
  private Button buttonView;

  /**
   * Raw list of Operation objects from the last listing, null until the first listing; handlers
   * check for null before indexing into it.
   */
  private List operationList;

  /**
   * SearchFileWindow constructor.
   */
  public SearchFileWindow() {
    super(null);
  }

  /**
   * With six columns, the calendar takes the first column across six rows and the table takes the
   * other five columns across five rows. The five widgets created after the table (Edit, View,
   * Remove, the information label and Close) therefore fill the sixth row beside the calendar.
   */
  protected Control createContents(Composite parent) {
    Shell shell = getShell();
    shell.setText(Messages.getString("SearchFileWindow.text")); //$NON-NLS-1$
    shell.setSize(750, 215);
    Composite container = new Composite(parent, SWT.NONE);
    GridData gd;
    GridLayout layout = new GridLayout();
    container.setLayout(layout);
    layout.numColumns = 6;
    layout.makeColumnsEqualWidth = false;
    calendar = new SWTCalendar(container, SWTCalendar.RED_WEEKEND);
    gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
    gd.verticalSpan = 6;
    calendar.setLayoutData(gd);
    calendar.addSWTCalendarListener(new SWTCalendarListener() {
      // Relists for the new date. The completion message is set first and replaced when no
      // operation was found.
      public void dateChanged(SWTCalendarEvent calendarEvent) {
        List operations = listOperationsOnTheTable();
        informationLabel.setText(Messages
            .getString("SearchFileWindow.searchComplete")); //$NON-NLS-1$
        if (operations.size() == 0) {
          informationLabel.setText(Messages
              .getString("SearchFileWindow.messageNoDocuments")); //$NON-NLS-1$
        }
      }
    });
    table = new Table(container, SWT.FULL_SELECTION | SWT.BORDER);
    table.addSelectionListener(new SelectionListener() {

      // A selection is acted on only while a listing exists and a row is selected; an index of -1
      // means no row is selected.
      public void widgetSelected(SelectionEvent event) {
        if (operationList != null
            && table.getSelectionIndex() >= 0) {
          Operation o = (Operation) operationList.get(table
              .getSelectionIndex());
          // edit and view are only enabled for editable output files
          if (Utils.isEditable(o.getOutputFile())) {
            enableButtons();
          } else {
            disableButtons();
          }
        }
      }

      public void widgetDefaultSelected(SelectionEvent event) {
      }
    });
    TableColumn column = new TableColumn(table, SWT.LEFT);
    column.setText(Messages.getString("SearchFileWindow.source")); //$NON-NLS-1$
    column.setWidth(330);
    table.setHeaderVisible(true);
    column = new TableColumn(table, SWT.LEFT);
    column.setText(Messages.getString("SearchFileWindow.kind")); //$NON-NLS-1$
    column.setWidth(100);
    table.setHeaderVisible(true);
    gd = new GridData(GridData.FILL_BOTH);
    gd.horizontalSpan = 5;
    gd.verticalSpan = 5;
    gd.horizontalAlignment = GridData.FILL;
    gd.verticalAlignment = GridData.FILL;
    gd.grabExcessHorizontalSpace = true;
    gd.grabExcessVerticalSpace = true;
    table.setLayoutData(gd);
    tableViewer = new TableViewer(table);
    buttonEdit = new Button(container, SWT.NONE);
    buttonEdit.setText(Messages.getString("SearchFileWindow.edit")); //$NON-NLS-1$
    gd = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
    buttonEdit.setLayoutData(gd);
    buttonEdit.addSelectionListener(new SelectionListener() {

      public void widgetSelected(SelectionEvent event) {
        if (operationList != null
            && table.getSelectionIndex() >= 0) {
          Operation o = (Operation) operationList.get(table
              .getSelectionIndex());
          // Passes true, where View below passes false for the same operation lookup.
          FileWindow fileWindow = new FileWindow(o, true);
          fileWindow.open();
        } else {
          informationLabel.setText(Messages
              .getString("SearchFileWindow.noItemSelected")); //$NON-NLS-1$
        }
      }

      public void widgetDefaultSelected(SelectionEvent event) {
      }
    });
    buttonView = new Button(container, SWT.NONE);
    buttonView.setText(Messages.getString("SearchFileWindow.view")); //$NON-NLS-1$
    gd = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
    buttonView.setLayoutData(gd);
    buttonView.addSelectionListener(new SelectionListener() {

      public void widgetSelected(SelectionEvent event) {
        if (operationList != null
            && table.getSelectionIndex() >= 0) {
          Operation o = (Operation) operationList.get(table
              .getSelectionIndex());
          FileWindow fileWindow = new FileWindow(o, false);
          fileWindow.open();
        } else {
          informationLabel.setText(Messages
              .getString("SearchFileWindow.noItemSelected")); //$NON-NLS-1$
        }
      }

      public void widgetDefaultSelected(SelectionEvent event) {
      }
    });
    Button buttonRemove = new Button(container, SWT.NONE);
    buttonRemove.setText(Messages.getString("SearchFileWindow.remove")); //$NON-NLS-1$
    gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
    buttonRemove.setLayoutData(gd);
    buttonRemove.addSelectionListener(new SelectionListener() {

      public void widgetSelected(SelectionEvent event) {
        // Nothing is removed without a listing and a selected row; instead the label asks the user
        // to select one.
        if (operationList == null || table.getSelectionIndex() < 0) {
          informationLabel.setText(Messages
              .getString("SearchFileWindow.noItemSelected")); //$NON-NLS-1$
          return;
        }
        // The record is deleted before the file. deleteFile reads the same selection index, so the
        // table must not be refreshed until afterwards; its message, if any, replaces this one.
        CryptMain.getOperationManager().deleteOperation(
            (Operation) operationList.get(table.getSelectionIndex()));
        informationLabel.setText(Messages
            .getString("SearchFileWindow.messageItemDeleted")); //$NON-NLS-1$
        deleteFile();
        // Relisting rebuilds both operationList and the rows, so indexes stay aligned after the
        // removal.
        listOperationsOnTheTable();
      }

      public void widgetDefaultSelected(SelectionEvent event) {
      }
    });
    informationLabel = new Label(container, SWT.NONE);
    informationLabel.setText(Messages
        .getString("SearchFileWindow.messageSelectDate")); //$NON-NLS-1$
    Button buttonClose = new Button(container, SWT.NONE);
    buttonClose.setText(Messages.getString("SearchFileWindow.close")); //$NON-NLS-1$
    gd = new GridData(GridData.HORIZONTAL_ALIGN_END);
    buttonClose.setLayoutData(gd);
    buttonClose.addSelectionListener(new SelectionListener() {

      public void widgetSelected(SelectionEvent event) {
        getShell().close();
      }

      public void widgetDefaultSelected(SelectionEvent event) {
      }
    });
    // The first listing runs once the table viewer exists. The buttons start disabled because no
    // row is selected yet.
    listOperationsOnTheTable();
    disableButtons();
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
      app = new SearchFileWindow();
    }
    app.setBlockOnOpen(true);
    app.open();
    Display.getCurrent().dispose();
  }

  /**
   * Appends one row at the end of the table, with source in the first column and kind in the
   * second. Rows follow call order, which keeps them aligned with the list being walked.
   * String.valueOf turns a null kind into the text "null".
   */
  public static void addTableItem(String source, String kind) {
    Table table = tableViewer.getTable();
    TableItem item = new TableItem(table, SWT.NONE);
    item.setText(0, source);
    item.setText(1, String.valueOf(kind));
  }

  // Logging boilerplate
  static Logger logger = null;

  /**
   * On the first call only, the logger is created and log4j is configured from the properties
   * file; later calls reuse it.
   */
  public static Logger getLogger() {
    if (null == logger) {
      logger = Logger.getLogger(SearchFileWindow.class);
      PropertyConfigurator.configure("log4j.cryptLog.properties"); //$NON-NLS-1$
    }
    return logger;
  }

  /**
   * Reads the selection index again, so it must run before the table is relisted. The path deleted
   * is the operation's output file. When File.delete returns false, for a missing or undeletable
   * file, the error is logged and the label shows the not-deleted message.
   */
  private void deleteFile() {
    File inputFile = new File(((Operation) operationList.get(table.getSelectionIndex())).getOutputFile());
    // Delete db file
    if (inputFile.delete()) {
      getLogger().debug("---------- The db file has been deleted"); //$NON-NLS-1$
    } else {
      getLogger().error("---------- The db file has NOT been deleted"); //$NON-NLS-1$
      informationLabel.setText(Messages
          .getString("SearchFileWindow.messageFileNotDeleted")); //$NON-NLS-1$
    }
  }

  // It lists the operations on the table
  private List listOperationsOnTheTable() {
    // Searches with empty file filters and "Both" for algorithm and way, for the calendar day from
    // its start, limited to the current user. CryptMain.getUser() must be non-null here, or
    // getLogin throws a NullPointerException.
    List operations = CryptMain.getOperationManager()
        .listOperationsForADate("", "", "Both", "Both", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            Utils.startOfDay(calendar.getCalendar().getTime()), CryptMain.getUser().getLogin());
    operationList = operations;
    Table table = tableViewer.getTable();
    // Rows are cleared before refilling, so row positions restart at zero and match the new list.
    table.removeAll();
    Iterator iter = operations.iterator();
    while (iter.hasNext()) {
      Operation element = (Operation) iter.next();
      addTableItem(element.getInputFile(), element.getKind());
    }
    return operations;
  }

  /**
   * Only Edit and View are toggled; Remove and Close stay enabled throughout.
   */
  private void disableButtons() {
    buttonEdit.setEnabled(false);
    buttonView.setEnabled(false);
  }

  private void enableButtons() {
    buttonEdit.setEnabled(true);
    buttonView.setEnabled(true);
  }
  
}
