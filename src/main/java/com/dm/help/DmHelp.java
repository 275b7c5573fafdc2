package com.dm.help;

import java.net.URL;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * Context help over JavaHelp. The help set "<name>.hs" is read from the help/ folder of the
 * class path the first time help is needed. When it cannot be loaded, the error is printed once
 * and each method does nothing.
 */
public class DmHelp {

	private static String helpSetName = "dm.jmanager";

	private static Class brokerClass;

	private static HelpSet helpSet;

	private static HelpBroker broker;

	private static JButton trackingButton;

	private static boolean loadTried;

	/**
	 * Names the broker class, a javax.help.HelpBroker with a (HelpSet) constructor. A name that
	 * cannot be loaded leaves JavaHelp's own broker.
	 */
	public static void loadHelpBroker(String className) {
		try {
			brokerClass = Class.forName(className);
		} catch (ClassNotFoundException e) {
			brokerClass = null;
		}
	}

	/**
	 * The last entry of info is the help set name.
	 */
	public static void setHelpInfo(Object[] info) {
		helpSetName = (String) info[info.length - 1];
	}

	private static HelpBroker getBroker() {
		if (broker == null && !loadTried) {
			loadTried = true;
			try {
				URL url = DmHelp.class.getClassLoader().getResource("help/" + helpSetName + ".hs");
				helpSet = new HelpSet(DmHelp.class.getClassLoader(), url);
				broker = brokerClass == null ? helpSet.createHelpBroker()
						: (HelpBroker) brokerClass.getConstructor(HelpSet.class).newInstance(helpSet);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return broker;
	}

	/**
	 * F1 within the component shows the help of the focused control, else of id.
	 */
	public static void enableHelpKey(JComponent component, String id) {
		if (getBroker() != null) {
			broker.enableHelpKey(component, id, helpSet);
		}
	}

	/**
	 * Gives the component the help id that F1 and the tracking button find.
	 */
	public static void enableHelp(JComponent component, String id) {
		if (getBroker() != null) {
			broker.enableHelp(component, id, helpSet);
		}
	}

	/**
	 * Clicking the button shows the help of id.
	 */
	public static void enableHelpOnButton(JButton button, String id) {
		if (getBroker() != null) {
			broker.enableHelpOnButton(button, id, helpSet);
		}
	}

	/**
	 * A button whose click lets the user pick a control and then shows that control's help.
	 */
	public static JButton getTrackingButton() {
		if (trackingButton == null && getBroker() != null) {
			trackingButton = new JButton();
			trackingButton.addActionListener(new CSH.DisplayHelpAfterTracking(broker));
		}
		return trackingButton;
	}

	public static void showID(String id) {
		if (getBroker() != null) {
			try {
				broker.setCurrentID(id);
				broker.setDisplayed(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
