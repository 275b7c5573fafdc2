/*
 * Represents the list of online backups under a Database node, filled by calling the
 * SP_GET_BAK_INFO procedure with the database name. Each returned row becomes an Onlinebak child,
 * with its type column turned into the localized full or incremental label. getContentPane shows
 * the children in a read-only table whose rows map back to their Onlinebak objects. Its key
 * handler starts a backup, copies selected rows into selectSubNode for a batch delete, or passes
 * one row to that backup's own recovery.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.table.ObjectsTable;
import com.dm.jmanager.table.ReadOnlyTableModel;
import com.dm.jmanager.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class Onlinebaks extends SimpleNode {
    private ResourceBundle bundle = Constant.res;
    /**
     * Name passed to SP_GET_BAK_INFO and copied, together with dbId, into each child.
     */
    private String dbName;
    private int dbId;
    private Database database;

    public Onlinebaks(JmDatabase jmDb, String dbName, int dbId, Database database){
        this.jmDb = jmDb;
        this.dbName = dbName;
        this.dbId = dbId;
        this.database = database;
        // The factory is built with this node, so its actions reach this list's selectSubNode and
        // its parent Database.
        actionFactory = new OnlinebaksActions(this);
        subNodes = new ArrayList();
    }

    public int getNodeType(){
        return 110;
    }

    /**
     * Runs SP_GET_BAK_INFO for this database and builds one Onlinebak per returned row, appending
     * it to subNodes. If an SQLException occurs, it is passed on to the caller.
     */
    protected ArrayList getSubNodes() throws SQLException {

        // bool is true while the current statement result is a result set; the loop alternates
        // between it and getUpdateCount to move through the procedure's results.
        boolean bool;
        String dbID = "";
        String bakID = "";
        String bakName = "";
        String bakDescribe = "";
        String bakType = "";
        String baseBakName = "";
        String bakTime = "";
        String bakPath = "";

        try {
             bool = jmDb.execute("SP_GET_BAK_INFO('"+StringUtil.processName2(dbName)+"')");

            // skip results until the first result set is reached or results run out
            while (bool || jmDb.getStatement().getUpdateCount() != -1) {
                if (bool) {
                    ResultSet rs = jmDb.getStatement().getResultSet();
                    while (rs.next()) {
                        bakID = rs.getString(1);
                        bakName = rs.getString(2);
                        bakDescribe = rs.getString(3);
                        // Column 4 holds the backup type: 0 gives a full backup with an empty base
                        // name, and any other value gives an incremental backup whose base backup
                        // name comes from column 5.
                        if(rs.getInt(4) == 0){
                            bakType = bundle.getString("message.backup.full");
                            baseBakName = "";
                        }else{
                            bakType = bundle.getString("message.backup.increment");
                            baseBakName = rs.getString(5);
                        }
                        bakTime = rs.getString(6);
                        bakPath = rs.getString(7);

                        Onlinebak back =
                                new Onlinebak(jmDb,dbName, dbId, bakID, bakName, bakDescribe,
                                bakType, baseBakName, bakTime, bakPath);
                        subNodes.add(back);
                    }
                    // Only the first result set is read; any later results of the procedure are
                    // left unread.
                    break;
                }
                bool = jmDb.getStatement().getMoreResults();
            }



        } catch (SQLException ex) {
            throw ex;
        }
        return subNodes;
    }
    public String[] getPopMenuItems() {
        return Constant.ONLINEBAK_MENU;
    }
    public boolean isNodeExpanded(){
        return this.isNodeExpanded;
    }
    public String toString(){
        return bundle.getString("message.backup.text");
    }

    /**
     * Only panel index 0 has content; every other index yields null.
     */
    public javax.swing.JPanel getContentPane(int panel) {
        if (panel != 0)
          return null;

        final ObjectsTable table;
        ReadOnlyTableModel model;

        JPanel contentPanel = new JPanel();
        contentPanel.setName(bundle.getString("Common.property"));
        contentPanel.setLayout(new BorderLayout());
        Vector rowData = null;
        Vector data = new Vector();
        // Rows come from getSubNodes2, and the seven values in each row follow the order of the
        // seven column headers built below, so adding a column means changing both lists.
        ArrayList subNodes = getSubNodes2();

        for(int i=0;i<subNodes.size();i++){

            rowData = new Vector();
            Onlinebak temp = (Onlinebak)subNodes.get(i);
            rowData.add(temp.getBakID());
            rowData.add(temp.getBakName());
            rowData.add(temp.getBakDescribe());
            rowData.add(temp.getBakType());
            rowData.add(temp.getBaseBak());
            rowData.add(temp.getBakTime());
            rowData.add(temp.getBakPath());
            data.add(rowData);
        }
        Vector columns = new Vector();
        columns.add(bundle.getString("message.column.backupID"));
        columns.add(bundle.getString("message.column.backupName"));
        columns.add(bundle.getString("message.column.describe"));
        columns.add(bundle.getString("label.type.text1"));
        columns.add(bundle.getString("message.backup.base"));
        columns.add(bundle.getString("string.time.text"));
        columns.add(bundle.getString("message.backup.path"));
        model = new ReadOnlyTableModel();
        model.setDataVector(data,columns);
        table = new ObjectsTable(model);
        table.setBackground(SystemColor.control);
        // setType records the Onlinebak for each model row index; the key handler and the delete
        // action read it back with getType to turn selected rows into nodes.
        for(int i=0;i<subNodes.size();i++){
            Onlinebak temp = (Onlinebak)subNodes.get(i);
            table.setType(i, temp);
        }

        JScrollPane srollPane = new JScrollPane(table);
        contentPanel.add(srollPane,BorderLayout.CENTER);

        table.addKeyListener(new KeyAdapter(){
            public void keyPressed(KeyEvent e) {
                // Same guard as the tree shortcuts: the shared running flag blocks nested handling
                // and is cleared on every return path.
                if (Constant.ACTION_IS_RUNNNING) {
                    return;
                }
                Constant.ACTION_IS_RUNNNING = true;
                // Ctrl+N needs no selection, because the list's factory opens the backup dialog
                // for the parent database.
                if ((e.getKeyCode() == KeyEvent.VK_N) && (e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK)) {
                    ((OnlinebaksActions)actionFactory).onlineBackup();
                    e.consume();
                }else if(e.getKeyCode() == KeyEvent.VK_DELETE){
                    int[] row = table.getSelectedRows();
                    if (row.length == 0) {
                        Constant.ACTION_IS_RUNNNING = false;
                        return;
                    }
                    // The old selection is discarded so dropOnlineBackup deletes exactly the rows
                    // selected now; for example, selecting rows 0 and 2 puts those two Onlinebak
                    // objects in selectSubNode.
                    selectSubNode.removeAllElements();
                    for (int i = 0; i < row.length; i++) {
                        selectSubNode.add((Onlinebak)table.getType(row[i]));
                    }
                    ((OnlinebaksActions)actionFactory).dropOnlineBackup();
                    e.consume();
                }else if ((e.getKeyCode() == KeyEvent.VK_R) && (e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK)) {
                    int[] row = table.getSelectedRows();
                    // Recovery needs exactly one selected row, and zero or several rows do
                    // nothing. The row's own OnlinebakActions then runs recovery, which applies
                    // its own check on the tree selection.
                    if(row.length != 1){
                        Constant.ACTION_IS_RUNNNING = false;
                        return;
                    }
                    Onlinebak bak = (Onlinebak)table.getType(row[0]);
                    ((OnlinebakActions)bak.getActionFactory()).recoverOnlineBackup();
                    e.consume();

                }
                Constant.ACTION_IS_RUNNNING = false;
            }

        });

        return contentPanel;
    }
}
