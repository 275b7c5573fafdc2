/*
 * Adds a two-column wizard layout on top of BaseGuide: a fixed-size picture on the left, and on
 * the right a column with a red title, four description labels and an empty planPane. Subclasses
 * put their own controls into getPlanPane() and may change the text of getTitleLabel().
 * BaseGuide's constructor packs the dialog before initLayout adds this content, so the size from
 * that pack does not include it.
 */
package com.dm.agent.maintain;

import com.dm.agent.base.DmDialog;
import com.dm.jmanager.Constant;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * BaseGuide's abstract field() is still left for subclasses to implement.
 */
public abstract class DmGuide extends BaseGuide {
	private ResourceBundle bundle = Constant.res;

	private JPanel planPane;

	private JLabel titleLabel;

	/**
	 * Null until buildContent has run, which happens in both constructors.
	 */
	public JPanel getPlanPane() {
		return planPane;
	}

	public JLabel getTitleLabel() {
		return titleLabel;
	}

	public DmGuide(JFrame prt, String title) {
		super(prt, title);
		this.initLayout();
	}

	/**
	 * Constructor for the DmGuide object 
	 * 
	 * @param prt 
	 * @param title 
	 */
	public DmGuide(DmDialog prt, String title) {
		super(prt, title);
		this.initLayout();
	}

	/**
	 * Adds the guide content to the center of the content pane.
	 */
	private void initLayout() {
		this.setResizable(false);
		// The cast requires the content pane to be a JPanel; the panel is added to its CENTER
		// area.
		JPanel contentPane = (JPanel) super.getContentPane();
		JPanel ruleProperty = this.buildContent();
		contentPane.add(ruleProperty, BorderLayout.CENTER);
	}

	/**
	 * Builds the side picture, the plan descriptions and the plan pane.
	 * 
	 * @return 
	 */
	private JPanel buildContent() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

		// fixed size for the side picture
		JPanel panel1 = new JPanel() {
			// Returns a fixed 200 by 360 size, so the horizontal BoxLayout reserves that space for
			// the picture whatever the icon's own size.
			public Dimension getPreferredSize() {
				int width = 1, height = 2;
				width = 200;
				height = 360;

				return new Dimension(width, height);
			}
		};
		panel1.setLayout(new BorderLayout());

		// If the image is not on the class path, loadIcon returns null and the label shows no
		// picture.
		ImageIcon icon = loadIcon("/com/dm/jmanager/util/images/left.jpg",
				"a pretty but meaningless splat");
		JLabel picture = new JLabel(icon, SwingConstants.CENTER);
		panel1.add(picture, BorderLayout.CENTER);

		JPanel panel2 = new JPanel();
		panel2.setLayout(new BoxLayout(panel2, BoxLayout.Y_AXIS));
		JPanel panel21 = new JPanel();
		panel21.setLayout(new BoxLayout(panel21, BoxLayout.Y_AXIS));

		// The title and the four descriptions all take the font family from the bundle's
		// Common.font key: 20 point for the title and 15 point for the descriptions.
		titleLabel = new JLabel(bundle.getString("label.database.Plan"));
		titleLabel.setForeground(new Color(255, 0, 0));
		titleLabel.setFont(new Font(bundle.getString("Common.font"),
				Font.PLAIN, 20));
		JLabel description2 = new JLabel(
				bundle.getString("label.database.backupPlan"));
		description2
				.setFont(new Font(bundle.getString("Common.font"), Font.PLAIN,
						15));
		JLabel description3 = new JLabel(
				bundle.getString("label.database.regroupPlan"));
		description3
				.setFont(new Font(bundle.getString("Common.font"), Font.PLAIN,
						15));
		JLabel description4 = new JLabel(
				bundle.getString("label.database.check"));
		description4
				.setFont(new Font(bundle.getString("Common.font"), Font.PLAIN,
						15));
		JLabel description5 = new JLabel(
				bundle.getString("label.database.update"));
		description5
				.setFont(new Font(bundle.getString("Common.font"), Font.PLAIN,
						15));

		panel21.add(titleLabel);
		// Struts of 20 and then 10 pixels space the title apart from the descriptions and the
		// descriptions from one another.
		panel21.add(Box.createVerticalStrut(20));
		panel21.add(description2);
		panel21.add(Box.createVerticalStrut(10));
		panel21.add(description3);
		panel21.add(Box.createVerticalStrut(10));
		panel21.add(description4);
		panel21.add(Box.createVerticalStrut(10));
		panel21.add(description5);

		JPanel panel3 = new JPanel();
		panel3.setLayout(new BorderLayout());
		// Placing panel21 in the EAST area of a BorderLayout pushes the text block to the right
		// edge of the column.
		panel3.add(panel21, BorderLayout.EAST);

		// Left empty here; it sits below the text block for subclass content.
		planPane = new JPanel();

		panel2.add(panel3);
		panel2.add(planPane);

		panel.add(panel1);
		panel.add(panel2);

		return panel;
	}

	/**
	 * Loads an icon from the class path.
	 * 
	 * @param path 
	 * @param description 
	 * @return the icon, or null if the resource is missing
	 */
	private static javax.swing.ImageIcon loadIcon(String path,
			String description) {
		// The Class is looked up once and cached in dmGuideClass. Because the path starts with
		// '/', getResource resolves it from the class-path root rather than from this package.
		URL imgURL = (dmGuideClass == null ? dmGuideClass = classForName("com.dm.agent.maintain.DmGuide")
				: dmGuideClass).getResource(path);
		if (imgURL != null) {
			return new ImageIcon(imgURL, description);
		} else {
			return null;
		}
	}

	/**
	 * Looks up a class by name.
	 * 
	 * @param className 
	 * @return 
	 */
	static Class classForName(String className) {
		// Turns a missing class into an unchecked NoClassDefFoundError, so loadIcon needs no
		// checked-exception handling.
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	/** Cached class used to load resources. */
	static Class dmGuideClass;

}
