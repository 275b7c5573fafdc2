/*
 * Root node of the console tree; its children are the server groups named in Configuration.
 * getSubNodes wraps each configured group name in a ServerGroup, refresh passes down to the groups
 * and then empties the list, and renameGroup swaps one group object for another in place.
 * getContentPane lists the groups in a numbered read-only table and maps its keys to
 * ConsoleRootActions: Ctrl+N adds, Delete drops and Ctrl+R renames, with the selection copied into
 * selectSubNode first. The static ACTION_IS_RUNNNING flag keeps these handlers from overlapping
 * with other actions.
 */
package com.dm.jmanager.object;

import com.dm.jmanager.Constant;
import com.dm.jmanager.cfg.Configuration;
import com.dm.jmanager.table.ObjectsTable;
import com.dm.jmanager.table.ReadOnlyTableModel;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ConsoleRoot extends SimpleNode
{
  
    ResourceBundle res = Constant.res;

    public ConsoleRoot()
    {
        // The child list starts empty and is filled by getSubNodes.
        subNodes = new ArrayList();
        actionFactory = new ConsoleRootActions(this);
    }

    /*----------------------------------------------
    *
    *  描述: 重命名服务器组
    *
    *  返回: void
    *
    *---------------------------------------------*/
    public void renameGroup(ServerGroup oldServerGroup,ServerGroup newServerGroup)
    {
        // The replacement keeps the old group's position. oldServerGroup must be in the list,
        // because indexOf would return -1 and set would throw IndexOutOfBoundsException.
        subNodes.set(subNodes.indexOf(oldServerGroup),newServerGroup);
    }

    protected ArrayList getSubNodes()
    {
        ArrayList groupNames = Configuration.getAllGroups();
        // A null group list from Configuration leaves the children unchanged.
        if(groupNames==null)
        {
            return subNodes;
        }
        for ( int i = 0; i < groupNames.size(); i++ )
        {
            // Groups are added in the order in which Configuration returns their names.
            addChild(new ServerGroup((String)groupNames.get(i)));
        }
        return subNodes;
    }

    public int getNodeType()
    {
        return 0;
    }

    public String[] getPopMenuItems()
    {
        return Constant.CONSOLE_ROOT_MENU;
    }

    public void refresh()
    {
        // Each group is refreshed before the list is cleared, since the groups can no longer be
        // reached from here afterwards.
        for(Iterator iterator = subNodes.iterator(); iterator.hasNext();)
        {
            SimpleNode ele = (SimpleNode)iterator.next();
            ele.refresh();
        }
        subNodes.clear();
        // needRefresh is raised and the expanded flag is dropped, so the node is treated as
        // unloaded and collapsed.
        needRefresh = true;
        
        isNodeExpanded = false;
        
    }
    
    public String toString()
    {
      return  res.getString("string.console.root");
    }
    
    /**
     * 取得属性内容面板。如果没有属性内容面板，则返回null
     * @return JPanel
     */
    public JPanel getContentPane(int idx)
    {
        if(idx != 0)
            return null;
        JPanel  pane = new JPanel();
        pane.setName(res.getString("Common.property"));
    
        pane.setLayout(new java.awt.BorderLayout());
        
        Vector tableData = new Vector();
        
        // Two passes over getSubNodes2 walk the list in the same order, so row i and table type i
        // refer to the same group. With three groups, the rows read 1, 2, 3 and types are set for
        // indexes 0, 1, 2.
        Iterator iterator = getSubNodes2().iterator();
        int i=1;
        for(; iterator.hasNext();){
           Vector row = new Vector();
           row.add(String.valueOf(i));
           row.add(((ServerGroup)iterator.next()).toString());
           tableData.add(row);
           i++;
        }
        
        Vector columnNames = new Vector(1);
        
        columnNames.add(res.getString("Common.number"));
        columnNames.add(res.getString("message.server.group"));    
        
        ReadOnlyTableModel model = new ReadOnlyTableModel();
        model.setDataVector(tableData,columnNames);
        ObjectsTable table = new ObjectsTable(model);
        SetObjectsTable(table);
        table.setBackground(SystemColor.control);
        table.setAutoCreateColumnsFromModel(true);

        i = 0;
        iterator = getSubNodes2().iterator();
        for(; iterator.hasNext();){
           ServerGroup af = (ServerGroup)iterator.next();
           table.setType(i++,af);
        }
        
        JScrollPane scrollPane = new JScrollPane( table );

        pane.add( scrollPane, BorderLayout.CENTER );
        
        table.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e){
                /** 正在处理动作，屏蔽事件处理 */ 
                if(Constant.ACTION_IS_RUNNNING) return;
                
                // Each handler sets the shared busy flag first and clears it on every exit, so a
                // key arriving while an action's dialog is open is ignored.
                Constant.ACTION_IS_RUNNNING = true;
                
                if(e.getKeyCode()==KeyEvent.VK_N 
                   && e.getModifiersEx()==KeyEvent.CTRL_DOWN_MASK){
                   /** ctrl+n create a server group */
                   ConsoleRootActions action = (ConsoleRootActions)actionFactory;
                   action.addServerGroup();
                   e.consume();
                }else if(e.getKeyCode()==KeyEvent.VK_DELETE){
                   /** 删除选中的服务器组 */
                   int[] row = 
                    GetObjectsTable().getSelectedRows();
                   if(row.length == 0)
                   {
                       Constant.ACTION_IS_RUNNNING = false;
                      return;
                   }
                   // selectSubNode is rebuilt from the highlighted rows, so dropServerGroup
                   // removes exactly those groups.
                   ConsoleRoot.this.selectSubNode.removeAllElements();
                   for(int i=0;i<row.length;i++)
                   {
                      ConsoleRoot.this.selectSubNode.add((ServerGroup)
                          GetObjectsTable().getType(row[i]));
                   }
                   ConsoleRootActions action = (ConsoleRootActions)actionFactory;
                   action.dropServerGroup();
                   e.consume();
                }else if(e.getKeyCode()==KeyEvent.VK_R 
                         && e.getModifiersEx()==KeyEvent.CTRL_DOWN_MASK)
                {
                   /** ctrl+r rename a server group */
                   int[] row = GetObjectsTable().getSelectedRows();
                   // Rename needs exactly one highlighted row, and that group becomes the only
                   // selection before renameServerGroup reads it.
                   if(row.length!=1){
                      Constant.ACTION_IS_RUNNNING = false;
                      return;
                   }
                   ConsoleRoot.this.selectSubNode.removeAllElements();
                   ConsoleRoot.this.selectSubNode.add(GetObjectsTable().getType(row[0]));
                   ConsoleRootActions action = (ConsoleRootActions)actionFactory;
                   action.renameServerGroup();
                   e.consume();
                }
                Constant.ACTION_IS_RUNNNING = false;
            }
        });
        
        return pane;
    }

}
