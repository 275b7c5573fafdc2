/*
 * Swing text pane that shows appended output in colored named styles and grows with its content so
 * a scroll pane can reach all of it. The constructor registers three named styles once, append
 * inserts text at the document end in one of them, and repaint keeps the selection start at the
 * end of the document.
 */
package com.dm.jmanager.text;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JTextPane;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

public class JManagerTextArea extends JTextPane {
    /**
     * Style names registered by the constructor; pass one as the type argument of append to pick
     * that text color.
     */
    public static final String NORMAL_TEXT = "normal";
    public static final String ERROR_TEXT = "error";
    public static final String GREEN_TEXT = "green";
    public JManagerTextArea() {
        initStylesForTextPane();
    }
    /**
     * Overridden to return false, so that scrolling to long lines will work
     * properly.
     * 
     * @return false
     */
    @Override
	public boolean getScrollableTracksViewportWidth() {
        return false;
    }

    /**
     * At least the size set below, and as large as the text needs, so that a scroll pane reaches
     * every line.
     */
    @Override
    public Dimension getPreferredSize() {
        // super returns the fixed 2000x300 set in initStylesForTextPane, so each dimension is the
        // larger of that and what the UI needs for the text, e.g. text needing 2500x120 yields
        // 2500x300.
        Dimension size = super.getPreferredSize();
        Dimension text = getUI().getPreferredSize(this);
        return new Dimension(Math.max(size.width, text.width), Math.max(size.height, text.height));
    }

    /**
     * Builds the style chain: the three named styles derive from an unnamed style that derives
     * from the shared default style, and each then sets its own color, family and size explicitly.
     */
    protected void initStylesForTextPane() {
        // 设置大小
        this.setPreferredSize(new Dimension(2000, 300));
        // 获取默认风格
        Style def = StyleContext.getDefaultStyleContext().getStyle(
        StyleContext.DEFAULT_STYLE);
        
        // Registered under an empty name; it serves as the parent of the three named styles.
        Style regular = this.addStyle("", def);

        // 设置字体风格和字体大小
        StyleConstants.setFontFamily(def, "Monospaced");
        StyleConstants.setFontSize(def, 12);

        Style errStyle = this.addStyle(ERROR_TEXT, regular);

        StyleConstants.setForeground(errStyle, Color.red);
        StyleConstants.setFontFamily(errStyle, "Monospaced");
        StyleConstants.setFontSize(errStyle, 12);
        // 设置NORMAL_TEXT风格信息
        Style normalStyle = this.addStyle(NORMAL_TEXT, regular);
        StyleConstants.setForeground(normalStyle, Color.blue);
        StyleConstants.setFontFamily(normalStyle, "Monospaced");
        StyleConstants.setFontSize(normalStyle, 12);
        // 设置GREEN_TEXT风格信息
        Style greenStyle = this.addStyle(GREEN_TEXT, regular);
        StyleConstants.setForeground(greenStyle, new Color(0,128,0));
        StyleConstants.setFontFamily(greenStyle, "Dialoginput");
        StyleConstants.setFontSize(greenStyle,13);
    }
    /**
     *增加字符串，指定其风格。
     *  @param s 被增加的字符串
     *  @param type 字符串的类型
     */
    public void append(String s, String type) {
        //以指定风格增加字符串
        try {
            Document doc = this.getDocument();
            // getStyle returns null for a name that was never added, and the text is then inserted
            // without attributes; any exception from the insert is dropped.
            doc.insertString(doc.getLength(), s, this.getStyle(type));

        } catch (Exception exp) {
        }
    }

    /**
     * 重绘前将选区起点移到文档末尾
     */
    @Override
	public void repaint() {
        // Skipped when no document is set; otherwise the selection start is placed at the document
        // length on every repaint.
        if (this.getDocument() != null) {
            setSelectionStart(getDocument().getLength());
        }
        super.repaint();
    }

}
