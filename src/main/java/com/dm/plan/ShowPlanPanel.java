/*
 * Draws a parsed execution plan as a horizontal tree of icons and shows a node's hint as a tooltip
 * while the mouse is over its icon. Every paint re-parses the plan text with Parser, places the
 * nodes with computePositions, draws the icons and then the edges from each child to its father,
 * and registers the panel as its own mouse-motion listener. mouseMoved then hit-tests the same
 * planTree. A plan given to the constructor or setPlan shows up at the next paint.
 */
package com.dm.plan;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Line2D;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * 用以显示执行计划的画布<br>
 */
public class ShowPlanPanel extends JPanel implements MouseMotionListener {

	// 通过执行计划生成的树型数据结构
	private Vector planTree;
	// 原始的执行计划
	private String plan;
	// 字体的相关信息
	FontMetrics fontMetrics;

	public ShowPlanPanel() {
		// 设置为白色背景颜色
		this.setBackground(Color.white);
	}

	public ShowPlanPanel(String plan) {
		this.plan = plan;
		// 设置为白色背景颜色
		this.setBackground(Color.white);
	}

	public void setPlan(String plan) {
		this.plan = plan;
	}

	public String getPlan() {
		return plan;
	}

	/**
	 * Shows the plan text in the file named by args[0] in a window.
	 */
	public static void main(String[] args) throws java.io.IOException {
		javax.swing.JFrame frame = new javax.swing.JFrame(args[0]);
		// The file bytes are decoded with the platform default charset.
		frame.getContentPane().add(new ShowPlanPanel(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(args[0])))));
		frame.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
		frame.setSize(900, 700);
		frame.setVisible(true);
	}

	/**
	 * Layout has to run before drawing, because draw and the edge code read the x and y that
	 * computePositions stores.
	 */
	public void paint(Graphics g) {
		// 调用 Parser 类来解析执行计划得到树型结构
		Parser par = new Parser(plan);
		par.parse();
		// 如果为空则直接返回
		planTree = par.getPlanTree();
		// A null or empty result (for example, a null plan) paints only a white background and
		// stops the hover tooltips.
		if (planTree == null || planTree.isEmpty()) {
			Graphics2D g2 = (Graphics2D) g;
			g2.setPaint(Color.WHITE);
			g2.fillRect(0, 0, this.getWidth(), this.getHeight());
			this.removeMouseMotionListener(this);
			return;
		}

		// 计算节点坐标并添加相关的事件响应
		computePositions();
		// registered once, however often the panel is painted
		this.removeMouseMotionListener(this);
		this.addMouseMotionListener(this);
		int width = 1000, height = 1000;
		// The preferred size is always 1000 by 1000, however large the tree is.
		setPreferredSize(new Dimension(width, height));
		// 设置画笔
		Graphics2D g2 = (Graphics2D) g;
		g2.setPaint(Color.WHITE);
		g2.fillRect(0, 0, this.getWidth(), this.getHeight());
		g2.setPaint(Color.BLACK);

		// 创建空的layout，使得计划节点在此panel内部自由放置
		this.setLayout(null);
		// 在该panel上面画出相应的树中节点
		int i;
		for (i = 0; i < planTree.size(); i++) {
			PlanTreeNode treeNode = (PlanTreeNode) planTree.get(i);
			// 调用PlanTreeNode中的draw方法画出该节点的图标和文字
			treeNode.draw(g2, this);
		}
		// 设置画笔为深灰色并加粗
		g2.setPaint(Color.DARK_GRAY);
		g2.setStroke(new BasicStroke(2.0F));
		// Starts at 1 because the root at index 0 has no father to connect to.
		for (i = 1; i < planTree.size(); i++) {
			PlanTreeNode treeNode = (PlanTreeNode) planTree.get(i);
			PlanTreeNode tmp = (PlanTreeNode) planTree.get(treeNode.getFather());

			// 如果是左孩子节点
			if (treeNode.getRightSon() == false) {
				// A left child sits level with its father: one line runs from the child's left
				// middle to the father's right middle, and the next two 2-pixel strokes form an
				// arrowhead whose tip touches the father.
				g2.draw(new Line2D.Double(treeNode.getX(), treeNode.getY()
						+ PlanTreeNode.NODEHEIGHT / 2, tmp.getX()
						+ PlanTreeNode.NODEWIDTH, tmp.getY()
						+ PlanTreeNode.NODEHEIGHT / 2));
				g2.draw(new Line2D.Double(tmp.getX() + PlanTreeNode.NODEWIDTH,
						tmp.getY() + PlanTreeNode.NODEHEIGHT / 2, tmp.getX()
								+ PlanTreeNode.NODEWIDTH + 2, tmp.getY()
								+ PlanTreeNode.NODEHEIGHT / 2 - 3));
				g2.draw(new Line2D.Double(tmp.getX() + PlanTreeNode.NODEWIDTH,
						tmp.getY() + PlanTreeNode.NODEHEIGHT / 2, tmp.getX()
								+ PlanTreeNode.NODEWIDTH + 2, tmp.getY()
								+ PlanTreeNode.NODEHEIGHT / 2 + 3));
			}
			// 如果是右孩子节点
			else {
				// A right child sits lower, so its edge bends: 70 pixels left from the child's
				// middle, diagonally to 80 pixels right of the father's x at the father's y + 35,
				// then along that height to the father's right edge, where two strokes form the
				// arrowhead.
				g2.draw(new Line2D.Double(treeNode.getX(), treeNode.getY()
						+ PlanTreeNode.NODEHEIGHT / 2,
						treeNode.getX() - 70, treeNode.getY()
								+ PlanTreeNode.NODEHEIGHT / 2));
				g2.draw(new Line2D.Double(treeNode.getX() - 70, treeNode.getY()
						+ PlanTreeNode.NODEHEIGHT / 2, tmp.getX() + 80, tmp
						.getY()
						+ PlanTreeNode.NODEHEIGHT / 2 + 10));
				g2.draw(new Line2D.Double(tmp.getX() + 80, tmp.getY()
						+ PlanTreeNode.NODEHEIGHT / 2 + 10, tmp.getX()
						+ PlanTreeNode.NODEWIDTH, tmp.getY()
						+ PlanTreeNode.NODEHEIGHT / 2 + 10));
				g2.draw(new Line2D.Double(tmp.getX() + PlanTreeNode.NODEWIDTH,
						tmp.getY() + PlanTreeNode.NODEHEIGHT / 2 + 10, tmp
								.getX()
								+ PlanTreeNode.NODEWIDTH + 2, tmp.getY()
								+ PlanTreeNode.NODEHEIGHT / 2 + 10 + 3));
				g2.draw(new Line2D.Double(tmp.getX() + PlanTreeNode.NODEWIDTH,
						tmp.getY() + PlanTreeNode.NODEHEIGHT / 2 + 10, tmp
								.getX()
								+ PlanTreeNode.NODEWIDTH + 2, tmp.getY()
								+ PlanTreeNode.NODEHEIGHT / 2 + 10 - 3));
			}
		}

	}

	// 用来填充每个树形节点的x，y坐标，为画每个节点做准备
	private void computePositions() {
		// Nodes are placed in Vector order, which works because a father always has a lower index
		// than its child, so the father's coordinates are already set.
		for (int i = 0; i < planTree.size(); i++) {
			PlanTreeNode treeNode = (PlanTreeNode) planTree.get(i);
			// 得到 父节点 的序号
			int st = treeNode.getFather();
			// 若是左孩子
			if (treeNode.getRightSon() == false) {
				// 当前节点 为根节点
				if (st == -1) {
					// Only the root has father -1, since every later node has a layer of at least
					// 1 and finds the layer-0 root; it is placed at (50, 10).
					treeNode.setXY(50, 10);
				}
				// 当前节点为 父节点 的左孩子节点
				else {
					PlanTreeNode tmp = (PlanTreeNode) planTree.get(st);
					// Each level moves 150 pixels right and a left child keeps its father's y,
					// e.g. a left child of the root lands at (200, 10).
					treeNode.setXY(tmp.getX() + 150, tmp.getY());
				}
			}
			// 若是右孩子
			else {
				PlanTreeNode tmp = (PlanTreeNode) planTree.get(st);
				// 说明该节点是第二层节点
				if (treeNode.getLayer() == 2) {
					treeNode.setXY(tmp.getX() + 150,
							tmp.getY() + PlanTreeNode.NODEHEIGHT * 11 + 10);
				} else if (treeNode.getLayer() == 3) {
					treeNode.setXY(tmp.getX() + 150,
							tmp.getY() + PlanTreeNode.NODEHEIGHT * 5 + 30);
				} else if (treeNode.getLayer() == 4) {
					treeNode.setXY(tmp.getX() + 150,
							tmp.getY() + PlanTreeNode.NODEHEIGHT * 2 + 40);
				}

				else {
					treeNode.setXY(tmp.getX() + 150,
							tmp.getY() + PlanTreeNode.NODEHEIGHT + 20);
				}
			}
		}
	}

	// 处理鼠标在表格上移动的功能
	public void mouseMoved(final MouseEvent e) {
		// Stays false unless the node under the mouse has a hint, so empty areas and hintless
		// nodes both clear the tooltip.
		boolean should_use_tooltip = false;
		// 获得鼠标移动到的地方的坐标
		int x = e.getX();
		int y = e.getY();
		// 扫描每个树中节点，看坐标是否在自身的坐标内
		for (int i = 0; i < planTree.size(); i++) {
			// Hit test against each node's 50 by 50 icon box, edges included; the first node in
			// Vector order that contains the point wins.
			int tmpX = ((PlanTreeNode) planTree.get(i)).getX();
			int tmpY = ((PlanTreeNode) planTree.get(i)).getY();
			// 如果在自身的坐标内，则显示该节点的提示信息
			if (tmpX <= x && x <= tmpX + PlanTreeNode.NODEWIDTH && tmpY <= y
					&& y <= tmpY + PlanTreeNode.NODEHEIGHT) {
				String s = ((PlanTreeNode) planTree.get(i)).getHint();
				if (s != null) {
					String[] a = s.split("\n");
					// Each hint line becomes its own HTML paragraph in red, e.g. "a\nb" gives
					// <html><font color=red><p>a</p><p>b</p></font></html>.
					s = "<html><font color=red>";
					for (int j = 0; j < a.length; j++) {
						s += "<p>" + a[j] + "</p>";
					}
					s += "</font></html>";

					this.setToolTipText(s);
					should_use_tooltip = true;
				}

				// 跳出循环
				break;

			}
		}

		// 若不是响应范围内的坐标则经tool tip设置为空
		if (!should_use_tooltip) {
			this.setToolTipText(null);
		}
	}

	/**
	 * Drag events are ignored; only plain moves update the tooltip.
	 */
	public void mouseDragged(MouseEvent e) {
	}

}
