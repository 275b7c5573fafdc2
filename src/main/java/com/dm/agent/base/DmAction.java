/*
 * Bridges Swing's ActionEvent callback to a no-argument hook that subclasses override and that
 * DmDialog calls directly on Enter.
 */
package com.dm.agent.base;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class DmAction extends AbstractAction {
    public DmAction (String str) {
        super(str);
    }

    public void actionPerformed(ActionEvent e) {
        actionPerformed();
    }

    public void actionPerformed() {}

}
