/*
 * Button action labeled from the resource bundle once, at class load. Clicking shows the stored
 * help ID through the jmanager HelpConstant.
 */
package com.dm.agent.base;

import com.dm.jmanager.Constant;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;

class HelpAction extends AbstractAction
{
    private static ResourceBundle bundle =Constant.res;
    static final String ACTION_HELP = bundle.getString("Common.help");
    private String helpId = "";
    
    public HelpAction(String id)
    {
        super(ACTION_HELP);
        helpId = id;
    }
    
    public void actionPerformed(ActionEvent e)
    {
        com.dm.jmanager.cfg.HelpConstant.showID(helpId);
    }
    
}
