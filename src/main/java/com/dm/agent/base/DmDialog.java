/*
 * Base modal dialog whose real content pane holds a center area, a west image area, and a bottom
 * bar with help buttons on the left and action buttons on the right. Every constructor ends in
 * dmSetupUI, which builds these panels. getContentPane is overridden to return the center panel.
 * Subclasses that add to getContentPane therefore fill only the center, while setImage, setHelpID
 * and addAction fill the other regions.
 */
package com.dm.agent.base;

import com.dm.agent.util.HelpConstant;
import com.dm.jmanager.Constant;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class DmDialog extends JDialog {
    private ResourceBundle bundle = Constant.res;

    private JPanel contentPane;
    private JPanel imagePane;
    private JPanel actionPane;
    private JPanel helpPane;

    public DmDialog(){
        super();
        dmSetupUI();
    }

    public DmDialog(Frame owner) {

        super(owner);
        dmSetupUI();
    }

    public DmDialog(Frame owner, boolean modal) {
        super(owner, modal);
        dmSetupUI();
    }

    public DmDialog(Frame owner, String title) {
        super(owner, title);
        dmSetupUI();
    }

    public DmDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        dmSetupUI();
    }

    public DmDialog(Frame owner, String title, boolean modal, GraphicsConfiguration gc) {
        super(owner, title, modal, gc);
        dmSetupUI();
    }

    public DmDialog(Dialog owner) {
        super(owner);
        dmSetupUI();
    }

    public DmDialog(Dialog owner, boolean modal) {
        super(owner, modal);
        dmSetupUI();
    }

    public DmDialog(Dialog owner, String title) {
        super(owner, title);
        dmSetupUI();
    }

    public DmDialog(Dialog owner, String title, boolean modal) {
        super(owner, title, modal);
        dmSetupUI();
    }

    public DmDialog(Dialog owner, String title, boolean modal, GraphicsConfiguration gc) {
        super(owner, title, modal, gc);
        dmSetupUI();
    }

    /**
     * Returns the inner center panel, not the JDialog content pane; it is null until dmSetupUI has
     * run.
     */
    public Container getContentPane() {
        return contentPane;
    }

    public JPanel getImagePane() {
        return imagePane;
    }

    public JPanel getActionPane() {
        return actionPane;
    }

    public boolean setImage(String img) {
        // Clearing first means a failed lookup leaves the image area empty and returns false.
        imagePane.removeAll();
        ImageIcon icon = getImageIcon(img);
        if (icon == null)
            return false;
        JLabel lbl = new JLabel(icon);
        imagePane.add(lbl, BorderLayout.CENTER);
        return true;
    }

    public boolean setHelpID(String id) {
        // Each call adds one more help button; earlier ones stay in place.
        Action act = new HelpAction(id);
        JButton btn = new JButton(act);
        HelpConstant.enbleHelpOnButton(btn, id);
        helpPane.add(btn);
        btn.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if(e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }
            }
        }); //esc
        return true;
    }

    public boolean addAction(Action act) {
        // An Action that is not a DmAction fails this cast with ClassCastException before any
        // button is added.
        DmAction dmAct = (DmAction)act;
        JButton btn = new JButton(act);
        actionPane.add(btn);
        btn.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if(e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    // Enter calls the no-argument hook directly, without an ActionEvent; for
                    // JobSelection's OK button this reaches the same confirmSelection as a click.
                    dmAct.actionPerformed();
                }
            }
        }); //esc
        return true;
    }

    public ImageIcon getImageIcon(String imagepath) {
        URL url=null;

        // The path is resolved against the runtime class, so a relative path is looked up in the
        // subclass's package; a missing resource yields null.
        url = getClass().getResource(imagepath);
        if(url == null) {
            return null;
        }
        ImageIcon image = new ImageIcon( url );
        return image;
    }

    protected void dmSetupUI() {
        setModal(true);
        setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);

        // super is required because the override returns the inner panel, which does not exist yet
        // at this point.
        JPanel pane = (JPanel)super.getContentPane();
        pane.setLayout(new BorderLayout());
        Border emptyBroder = BorderFactory.createEmptyBorder(5,10,5,10);
        pane.setBorder(emptyBroder);


        contentPane = new JPanel();
        contentPane.setLayout(new BorderLayout());
        pane.add(contentPane, BorderLayout.CENTER);

        imagePane = new JPanel();
        imagePane.setLayout(new FlowLayout(FlowLayout.LEADING));
        pane.add(imagePane, BorderLayout.WEST);



        JPanel bottomPane = new JPanel();
        // The gray line sits outside the white one, giving a 2-pixel separator, and border4 adds
        // 10 pixels of space above it and 5 on each side.
        Border border1 = BorderFactory.createMatteBorder(1,0,0,0, Color.GRAY);
        Border border2 = BorderFactory.createMatteBorder(1,0,0,0, Color.WHITE);
        Border border3 = BorderFactory.createCompoundBorder(border1, border2);
        Border border4 = BorderFactory.createEmptyBorder(10, 5, 0, 5);
        Border border = BorderFactory.createCompoundBorder(border4, border3);
        bottomPane.setBorder(border);
        bottomPane.setLayout(new BoxLayout(bottomPane, BoxLayout.X_AXIS));
        pane.add(bottomPane, BorderLayout.SOUTH);

        helpPane = new JPanel();
        helpPane.setLayout(new FlowLayout(FlowLayout.LEFT));
        actionPane = new JPanel();
        actionPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
        bottomPane.add(helpPane);
        // Glue takes the spare width, pushing help buttons to the left edge and action buttons to
        // the right.
        bottomPane.add(Box.createHorizontalGlue());
        bottomPane.add(actionPane);
    }
}
