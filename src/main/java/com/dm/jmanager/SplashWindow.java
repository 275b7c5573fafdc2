/*
 * Undecorated startup window owned by a dialog, showing a logo above a title and a one-line
 * message, sized to 450 by 180 pixels and centered on screen. The flag passed to the constructor
 * picks the message: the version text for START_FLAG or a wait message for DATABASE_FLAG.
 */
package com.dm.jmanager;

import com.dm.jmanager.util.WindowCenter;
import com.dm.util.ImageFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

/**
 * 启动界面
 */
public class SplashWindow extends JWindow
{
	private ResourceBundle bundle = Constant.res;

    private final Font titleFont   = new Font("Dialog", Font.PLAIN, 13);
    private final Color backgroundColor = new Color( 98, 160, 138 );

    private JLabel logoLabel = new JLabel( ImageFactory.getIcon("dm2.gif"));

    private JPanel centerPanel = new JPanel();
    /**
     * Zero rows and one column stack the title above the message, one per row.
     */
    private GridLayout centerLayout = new GridLayout(0,1);
    private JLabel titleLabel = new JLabel();
    private JLabel messageLabel = new JLabel();

    public static final int START_FLAG = 0;
    public static final int DATABASE_FLAG = 1;

    /**
     * Must be set before layoutWindow runs, as the constructor does, because the message text is
     * chosen from it; any value other than the two constants leaves the message empty.
     */
    private int flag;

    public SplashWindow( JDialog owner,int flag){
        super( owner);
        this.flag = flag;
        layoutWindow();
        // pack computes the preferred sizes, but the fixed size set next replaces the packed one;
        // centering comes last so it uses the final size.
        pack( );
        //调整窗口尺寸
        setSize(450,180);
        getRootPane( ).setBorder( BorderFactory.createLineBorder( Color.black ) );
        //显示在屏幕中央
        WindowCenter.centerWindow( this );
    }

    private void layoutWindow() {
        getContentPane().setBackground( this.backgroundColor);//设置背景颜色
        this.setForeground( Color.orange );//前景色
        this.titleLabel.setFont(titleFont);
        titleLabel.setForeground(Color.orange);
        titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        titleLabel.setText(bundle.getString("title.JManager.mainFrame"));
        titleLabel.setPreferredSize(new Dimension(450,30));

        centerPanel.setLayout(centerLayout);
        centerPanel.setBackground( this.backgroundColor);//设置背景颜色
        centerPanel.setForeground( Color.orange );//前景色
        messageLabel.setFont(titleFont);
        messageLabel.setForeground(Color.orange);
        messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        if (flag==SplashWindow.START_FLAG){
            messageLabel.setText(Constant.JMANAGER_VERSION);
        }else if (flag==SplashWindow.DATABASE_FLAG){
            messageLabel.setText(bundle.getString("message.wait.text"));
        }
        messageLabel.setPreferredSize(new Dimension(450,30));
        logoLabel.setPreferredSize(new Dimension(450,125));
        logoLabel.setBorder(BorderFactory.createLineBorder(Color.yellow));

        centerPanel.add(titleLabel,null);
        centerPanel.add(messageLabel,null);
        getContentPane().add(centerPanel,BorderLayout.CENTER);
        getContentPane().add(logoLabel,BorderLayout.NORTH);
    }
}
