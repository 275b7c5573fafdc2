package com.dm.jmanager;

import com.dm.plan.Parser;
import com.dm.plan.PlanTreeNode;
import com.dm.plan.ShowPlanPanel;

import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/** The plan viewer reads a plan file into its tree and shows each node's details as a tooltip. */
public class PlanTest extends TestCase {

	private static final String SAMPLE = "stubs/tools/sample.plan";

	public void testSamplePlanParsesIntoItsTree() throws Exception {
		Parser parser = new Parser(new String(Files.readAllBytes(Paths.get(SAMPLE))));
		parser.parse();
		Vector tree = parser.getPlanTree();
		int[] fathers = {-1, 0, 1, 2, 3, 3};
		assertEquals(fathers.length, tree.size());
		for (int i = 0; i < fathers.length; i++)
			assertEquals(fathers[i], ((PlanTreeNode) tree.get(i)).getFather());
		assertFalse(((PlanTreeNode) tree.get(4)).getRightSon());
		assertTrue(((PlanTreeNode) tree.get(5)).getRightSon());
		assertEquals("table=SYSDBA.EMP\nrows=1200", ((PlanTreeNode) tree.get(4)).getHint());
	}

	/** The viewer started as the README says draws the plan; hovering each node shows its hint, once per move however often it was painted, and not at all for an empty plan. */
	public void testViewerShowsEachNodesHintOnHover() throws Exception {
		// MouseEvent is made ready before the window opens: the JDK deadlocks when the toolkit
		// thread needs it while the event thread still initializes it.
		MouseEvent.getMouseModifiersText(0);
		ShowPlanPanel.main(new String[] {SAMPLE});
		JFrame frame = null;
		for (Frame f : Frame.getFrames())
			if (f.isShowing() && SAMPLE.equals(f.getTitle()))
				frame = (JFrame) f;
		assertNotNull("no viewer window", frame);
		final ShowPlanPanel panel = (ShowPlanPanel) frame.getContentPane().getComponent(0);
		final Set<String> tips = new TreeSet<String>();
		final List<MouseMotionListener> listeners = new ArrayList<MouseMotionListener>();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				panel.paint(new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics());
				for (int x = 0; x < panel.getWidth(); x += 10)
					for (int y = 0; y < panel.getHeight(); y += 10) {
						panel.mouseMoved(new MouseEvent(panel, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false));
						tips.add(String.valueOf(panel.getToolTipText()));
					}
				panel.paint(new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics());
				listeners.addAll(Arrays.asList(panel.getMouseMotionListeners()));
				panel.setPlan(null);
				panel.paint(new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics());
				panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_MOVED, 0, 0, 60, 20, 0, false));
			}
		});
		assertEquals(1, Collections.frequency(listeners, panel));
		frame.dispose();
		assertEquals(6, tips.size());
		assertTrue(tips.toString(), tips.contains("null"));
		assertTrue(tips.toString(), tips.contains("<html><font color=red><p>table=SYSDBA.EMP</p><p>rows=1200</p></font></html>"));
		assertTrue(tips.toString(), tips.contains("<html><font color=red><p>INNER JOIN on E.DEPTID = D.ID</p></font></html>"));
	}
}
