/*
 * Tree node that lists the backup jobs of one database connection. The constructor attaches a
 * BackupsActions factory and hands the connection's database list to AgentParams. getSubNodes
 * first checks the agent through DBUtil.sendToAgent, then joins job rows with their steps into
 * Backup children. getContentPane turns those children into a numbered read-only table whose keys
 * go to the action factories: Ctrl+N and Delete to BackupsActions, and Ctrl+E to the selected
 * Backup's own actions. The static Constant.ACTION_IS_RUNNNING flag is shared with the other key
 * handlers, so a key pressed while an action is running is ignored.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.agent.util.AgentParams;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.table.ObjectsTable;
import com.dm.jmanager.table.ReadOnlyTableModel;
import com.dm.jmanager.util.DBUtil;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class Backups extends SimpleNode
{
    private ResourceBundle bundle = Constant.res;
    /**
     * The database list is pushed into AgentParams when the node is built, before any children are
     * loaded.
     */
    public Backups(JmDatabase jmDb)
    {
        actionFactory = new BackupsActions(this);
        this.jmDb = jmDb;
        subNodes = new ArrayList();
        
        AgentParams.setDatabaseList(jmDb);
    }

    public int getNodeType()
    {
        return 126;
    }
    
    /**
     * 取得该节点的所有子节点
     * @return 子节点集合
     */
    protected ArrayList getSubNodes() throws SQLException
    {
        // The agent is asked first. Any nonzero reply shows the not-started message and returns
        // the child list as it stands, without running the query.
        int tmp = DBUtil.sendToAgent(jmDb.getHost(), 91, true);
        if(tmp != 0){
           JOptionPane.showMessageDialog(BasicAction.mainFrame,
                                 bundle.getString("message.agent.notStart"),
                                 "JManager",JOptionPane.INFORMATION_MESSAGE);
           return subNodes;
        }
        
        ResultSet rs = null;
        try{
            // Jobs of the backup type are inner-joined to their steps by JOB_ID. A job with
            // several steps therefore yields one Backup per step, and a job with no step yields
            // none.
            rs = 
              jmDb.executeQuery("SELECT JOB.JOB_ID, JOB.NAME, JOB.ENABLED, JOB.DESCRIPTION, STEP.DATABASE_NAME FROM SYSTEM.SYSDBA.SYSJOBSTEPS STEP, SYSTEM.SYSDBA.SYSJOBS JOB WHERE JOB.TYPE = '备份计划' AND STEP.JOB_ID = JOB.JOB_ID");
            while(rs.next()){
               // Columns are read by position: job id, name, enabled value, description, and the
               // step's database name.
               Backup data = new Backup(jmDb,rs.getInt(1),rs.getString(2),
                                        rs.getInt(3),rs.getString(4),rs.getString(5));
               subNodes.add(data);
            }
        }catch (SQLException ex){
            // A query failure goes to the caller, and the finally block still closes the result
            // set.
            throw ex;
        }finally{
            if(rs != null){
                // A failure while closing is swallowed, so it cannot replace the query's own
                // result or exception.
                try{
                    rs.close();
                }catch (SQLException ignore){
                }
            }
        }
        
        return subNodes;
    }

    public boolean isNodeExpanded(){
       return isNodeExpanded;
    }

    public String toString()
    {
        return bundle.getString("message.backup.text");
    }
    
    /**
     * 取得属性内容面板。如果没有属性内容面板，则返回null
     * @return JPanel
     */
    public JPanel getContentPane(int idx)
    {
        // Only tab index 0 has a panel; any other index returns null.
        if(idx != 0)
            return null;
        Vector row = null;

        JPanel  pane = new JPanel();
        pane.setName(bundle.getString("Common.property"));
    
        pane.setLayout(new java.awt.BorderLayout());
        
        Vector tableData = new Vector();
        
        Backup r;
        // Rows are numbered from 1 in list order, so with two backups the first column reads "1"
        // and "2".
        ArrayList iterator = getSubNodes2();
        for(int i=0,len = iterator.size();i<len;i++){
           row = new Vector();
           r = (Backup)iterator.get(i);
           row.add(String.valueOf(i+1));
           row.add(r.name);
           row.add(r.describe);
           row.add(r.database_name);
           tableData.add(row);
        }
        
        Vector columnNames = new Vector();
        
        columnNames.add(bundle.getString("Common.number"));
        columnNames.add(bundle.getString("message.job.name"));
        columnNames.add(bundle.getString("message.column.description"));
        columnNames.add(bundle.getString("label.database.dbName1"));
        ReadOnlyTableModel model = new ReadOnlyTableModel();
        model.setDataVector(tableData,columnNames);
        ObjectsTable table = new ObjectsTable(model);
        SetObjectsTable(table);
        table.setBackground(SystemColor.control);
        // Row i is bound to the i-th Backup of the same list, so getType(row) in the key handler
        // returns the backup shown in that row.
        for(int i=0,len = iterator.size();i<len;i++){
           r = (Backup)iterator.get(i);
           table.setType(i,r);
        }
        JScrollPane scrollPane = new JScrollPane( table );

        pane.add( scrollPane, BorderLayout.CENTER );
        
        table.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e){
                /** 正在处理动作，屏蔽事件处理 */ 
                if(Constant.ACTION_IS_RUNNNING) return;
                
                // The busy flag is set before dispatch, and every path below clears it again,
                // including the early returns.
                Constant.ACTION_IS_RUNNNING = true;
                
                if(e.getKeyCode()==KeyEvent.VK_N 
                   && e.getModifiersEx()==KeyEvent.CTRL_DOWN_MASK){
                   /** ctrl+n create a backup */
                   BackupsActions action = (BackupsActions)actionFactory;
                   action.CreateBackup();
                   e.consume();
                }else if(e.getKeyCode()==KeyEvent.VK_DELETE){
                   /** 删除选中的备份 */
                   int[] row = 
                    GetObjectsTable().getSelectedRows();
                   // Delete with no highlighted row does nothing.
                   if(row.length == 0)
                   {
                       Constant.ACTION_IS_RUNNNING = false;
                      return;
                   }
                   // The node's selection is rebuilt from the highlighted rows, so dropBackup acts
                   // on exactly those backups.
                   Backups.this.selectSubNode.removeAllElements();
                   for(int i=0;i<row.length;i++)
                   {
                      Backups.this.selectSubNode.add((Backup)
                          GetObjectsTable().getType(row[i]));
                   }
                   BackupsActions action = (BackupsActions)actionFactory;
                   action.dropBackup();
                   e.consume();
                }else if(e.getKeyCode()==KeyEvent.VK_E 
                         && e.getModifiersEx()==KeyEvent.CTRL_DOWN_MASK)
                {
                   /** ctrl+e edit a backup */
                   int[] row = GetObjectsTable().getSelectedRows();
                   // Editing needs exactly one highlighted row; zero or several rows do nothing.
                   if(row.length!=1){
                      Constant.ACTION_IS_RUNNNING = false;
                      return;
                   }
                   Backup b = (Backup)GetObjectsTable().getType(row[0]);
                   // Editing goes through the Backup's own BackupActions rather than this node's
                   // factory.
                   BackupActions action = (BackupActions)b.actionFactory;
                   action.editBackup();
                   e.consume();
                }
                Constant.ACTION_IS_RUNNNING = false;
            }
        });
        
        return pane;
    }
}
