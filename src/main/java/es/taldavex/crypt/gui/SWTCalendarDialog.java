package es.taldavex.crypt.gui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.vafada.swtcalendar.SWTCalendar;
import org.vafada.swtcalendar.SWTCalendarListener;

/**
 * Small window holding a calendar. Each date picked on it reaches the listeners added before
 * open().
 */
public class SWTCalendarDialog {

	private final Display display;

	private final List listeners = new ArrayList();

	public SWTCalendarDialog(Display display) {
		this.display = display;
	}

	public void addDateChangedListener(SWTCalendarListener listener) {
		listeners.add(listener);
	}

	/**
	 * Opens the window and returns at once; the user closes it.
	 */
	public void open() {
		Shell shell = new Shell(display, SWT.DIALOG_TRIM | SWT.ON_TOP);
		shell.setLayout(new FillLayout());
		SWTCalendar calendar = new SWTCalendar(shell);
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			calendar.addSWTCalendarListener((SWTCalendarListener) it.next());
		}
		shell.pack();
		shell.open();
	}
}
