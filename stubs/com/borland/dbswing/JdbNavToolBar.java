/*
 * Stand-in for com.borland.dbswing.JdbNavToolBar of the Borland dbSwing library (not served):
 * a plain JToolBar with no navigation buttons of its own. The panels add their own buttons and
 * call setButtonState*(4) for each button of the original, which this stand-in does not have, so
 * those calls have nothing to act on.
 */
package com.borland.dbswing;

import javax.swing.JToolBar;

public class JdbNavToolBar extends JToolBar {

	public void setButtonStateFirst(int state) {
	}

	public void setButtonStatePrior(int state) {
	}

	public void setButtonStateNext(int state) {
	}

	public void setButtonStateLast(int state) {
	}

	public void setButtonStateInsert(int state) {
	}

	public void setButtonStateDelete(int state) {
	}

	public void setButtonStatePost(int state) {
	}

	public void setButtonStateCancel(int state) {
	}

	public void setButtonStateDitto(int state) {
	}

	public void setButtonStateSave(int state) {
	}

	public void setButtonStateRefresh(int state) {
	}
}
