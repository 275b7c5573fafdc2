/*
 * Holds one plan node and draws it. Parser fills type, hint, layer, father and the right-child
 * flag; ShowPlanPanel then stores x and y through setXY and calls draw, which picks an icon and a
 * label by the node type and paints both at those coordinates. The node never computes its own
 * position, so draw shows it at (0, 0) until setXY has run.
 */
package com.dm.plan;

import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * 用来存储每个节点的信息，包括节点的类型、功能、层次和关系等<br>
 */

public class PlanTreeNode {

	private String type; // 节点类型
	private String hint; // 提示信息
	private int layer; // 节点的层次
	/**
	 * Index of the father in the planTree Vector; -1 marks the root.
	 */
	private int father = -1; // 节点的父节点编号
	private boolean rightSon = false; // 是否是右孩子节点
	/**
	 * Top-left corner of the icon in panel pixels.
	 */
	private int x = 0;
	private int y = 0;
	/**
	 * Every icon is scaled into this 50 by 50 box, which ShowPlanPanel also uses for edge
	 * endpoints and mouse hit tests.
	 */
	public final static int NODEWIDTH = 50;
	public final static int NODEHEIGHT = 50;

	public PlanTreeNode(String nodeType, String nodeHint, int nodeLayer) {
		type = nodeType;
		hint = nodeHint;
		layer = nodeLayer;
	}

	// 设置节点类型
	public void setType(String nodeType) {
		type = nodeType;
	}

	// 设置节点提示信息
	public void setHint(String nodeHint) {
		hint = nodeHint;
	}

	// 如果是右孩子节点就设置为true
	public void setRightSon() {
		rightSon = true;
	}

	// 设置父节点
	public void setFather(int nodeFather) {
		father = nodeFather;
	}

	// 设置图标x，y坐标
	public void setXY(int x, int y) {
		this.x = x;
		this.y = y;
	}

	// 获得该节点层次
	public int getLayer() {
		return this.layer;
	}

	// 获得提示信息
	public String getHint() {
		return this.hint;
	}

	// 获得父节点
	public int getFather() {
		return this.father;
	}

	// 返回是否是右孩子节点
	public boolean getRightSon() {
		return this.rightSon;
	}

	// 得到x坐标
	public int getX() {
		return x;
	}

	// 得到y坐标
	public int getY() {
		return y;
	}

	// 根据文件名加载图像
	private ImageIcon loadIcon(String imageName) {
		// The name is resolved relative to this class's package on the classpath, so the gif files
		// are looked up beside this class.
		return new ImageIcon(getClass().getResource(imageName));
	}

	/******************************************************************************/

	/**
	 * 获得计划节点的相应图标并draw(包括主键扫描、表扫描、两表连接等)
	 * 
	 * @param g2
	 *            面板的画笔
	 * @param slp
	 *            传入ShowPlanPanel对象
	 */
	public void draw(Graphics2D g2, JPanel slp) {
		ImageIcon icon;

		// Labels sit 10 pixels below the icon's bottom edge; each type shifts the label's x
		// differently, and any unmatched type gets the compute icon with its own type as the
		// label.
		if (this.type.equals("JOINS")) { // 两表连接
			icon = loadIcon("join.gif");
			g2.drawString("JOINS", x + 2, y + NODEHEIGHT + 10);
		} else if (this.type.startsWith("INDEX")) { // 主键扫描
			// 判断是INDEX_SCAN还是INDEX_SCAN_NOPAR
			if (this.type.startsWith("INDEX_SCAN")) {
				icon = loadIcon("indexscan.gif");
				g2.drawString(this.type, x - NODEWIDTH, y + NODEHEIGHT + 10);
			} else {
				icon = loadIcon("indexscan.gif");
				g2.drawString(this.type, x - NODEWIDTH, y + NODEHEIGHT + 10);
			}
		} else if (this.type.equals("BASE_TABLE")) { // 表扫描
			icon = loadIcon("basetable.gif");
			g2.drawString("BASETABLE", x - 8, y + NODEHEIGHT + 10);
		} else if (this.type.equals("SELECT")) { // 选择
			icon = loadIcon("select.gif");
			g2.drawString("SELECT", x, y + NODEHEIGHT + 10);
		} else if (this.type.equals("ORDER_BY")) { // ORDER_BY
			icon = loadIcon("sort.gif");
			g2.drawString("ORDER_BY", x, y + NODEHEIGHT + 10);
		} else { // 其他
			icon = loadIcon("compute.gif");
			g2.drawString(this.type, x + 8, y + NODEHEIGHT + 10);
		}

		// 加载前面定义的默认图标
		Image img = icon.getImage();
		// 画出该图标
		g2.drawImage(img, x, y, NODEWIDTH, NODEHEIGHT, slp);
	}
}
