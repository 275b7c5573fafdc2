/*
 * Represents an operator as a leaf tree node holding its id, name, enabled value and email
 * address, with OperatorActions as its menu source. Its content pane is an OperatorPanel bound to
 * this node. That panel is built only when DBUtil.sendToAgent on the database host returns 0.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.panel.OperatorPanel;
import com.dm.jmanager.util.DBUtil;

import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class Operator extends SimpleNode {
    public String name;
    public String email_address;
    public int enabled;
    public int id;

    public Operator(JmDatabase jmDb,
                    int id,
                    String name,
                    int enabled,
                    String email_address) {
        super();

        actionFactory = new OperatorActions(this);
        this.jmDb = jmDb;
        this.id = id;
        this.name = name;
        this.enabled = enabled;
        this.email_address = email_address;
    }

    public int getNodeType() {
        return 103;
    }

    /**
     * Leaf node: no children are loaded, and isNodeExpanded always reports true.
     */
    protected ArrayList getSubNodes() throws SQLException {
        return null;
    }

    public boolean isNodeExpanded() {
        return true;
    }

    public String[] getPopMenuItems() {
        return Constant.OPERATOR_MENU;
    }

    public String toString(){
        return name;
    }

    public javax.swing.JPanel getContentPane(int panel) {
        // The host check runs before the panel index test, so a nonzero result shows the
        // not-started message and returns null for any panel index.
        if(DBUtil.sendToAgent(jmDb.getHost(),91,true) != 0){
            JOptionPane.showMessageDialog(BasicAction.mainFrame,
                                          Constant.res.getString("message.agent.notStart"),
                                          "JManager",
                                          JOptionPane.INFORMATION_MESSAGE);
            return null;

      }
        if(panel != 0){
            return null;
        }
        OperatorPanel operatorPanel = new OperatorPanel(1,null,jmDb);
        operatorPanel.setDataSource(this);
        return operatorPanel;
    }

}
