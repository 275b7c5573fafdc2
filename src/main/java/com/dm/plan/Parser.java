/*
 * Turns a plan text, one node per line, into a Vector of PlanTreeNode whose order follows the
 * lines. Call parse() before getPlanTree(), which stays null until then or while the plan is null.
 * Each node records its depth, whether it is a right child, and its father's index in that same
 * Vector, which is all ShowPlanPanel needs to lay out and draw the tree.
 */
package com.dm.plan;

import java.util.Vector;

/**
 * 用来解析以文本串形式存储的执行计划信息，主要是获得树形节点里面的所有信息<br>
 */

public class Parser {

	/* 存储执行计划 */
	private String plan;
	/* 用来返回语法分析后得到的树型节点数据结构 */
	private Vector planTree;

	public Parser(String plan) {
		this.plan = plan;
	}

	public void setPlan(String plan) {
		this.plan = plan;
	}

	public String getPlan() {
		return plan;
	}

	/* 返回执行计划 */
	public Vector getPlanTree() {
		return planTree;
	}

	/**
	 * 调用此方法对执行计划进行解析
	 */
	public void parse() {
		if (plan != null) {
			// 按行拆分执行计划
			String[] page = plan.split("\n");
			// 存储树的第一层 select 节点
			Vector tree = new Vector();
			tree.add(new PlanTreeNode("SELECT", null, 0));
			int layer;
			String type, hint;
			PlanTreeNode node;
			// Starting at 1 skips the first line; the fixed SELECT root at layer 0 stands in its
			// place.
			for (int i = 1, j; i < page.length; i++) {
				layer = -1;
				String[] tmp = page[i].split("##");
				if (tmp.length > 1) {
					// 节点的层次
					layer = page[i].indexOf('#') + 1;
					// 找到节点的类型，即第一个：号前面的内容
					j = tmp[1].indexOf(":");
					type = tmp[1].substring(0, j);
					hint = tmp[1].substring(j + 1, tmp[1].length());
					node = new PlanTreeNode(type, hint, layer);
					tree.add(node);
				} else {
					// 如果不是c层次的节点就说明拥有多个属性，把每行属性都存进提示信息中
					node = (PlanTreeNode) tree.lastElement();
					node.setHint(node.getHint() + "\n" + page[i]);
				}
			}
			// 判断哪些是左孩子节点，哪些是右孩子节点
			for (int i = 0; i < tree.size() - 1; i++) {
				node = (PlanTreeNode) tree.get(i);
				PlanTreeNode node1 = (PlanTreeNode) tree.get(i + 1);
				// 说明是 node 的右孩子
				if (node1.getLayer() <= node.getLayer())
					node1.setRightSon();
			}
			// 给每个节点添加父节点信息，如果是右孩子节点也有相应的信息（在所有方法中，都可以用每个节点的父节点信息来找到树的逻辑结构）
			for (int i = 0, k; i < tree.size(); i++) {
				node = (PlanTreeNode) tree.get(i);
				int tmp = node.getLayer();
				// The nearest earlier node with a smaller layer becomes the father, so for layers
				// 0,1,2,2 the last two both get index 1; the root finds none and keeps -1, and a
				// father's index is always lower than its child's.
				for (k = i; k >= 0; k--) {
					if (tmp > ((PlanTreeNode) tree.get(k)).getLayer()) {
						node.setFather(k);
						break;
					}
				}
			}

			// 所有节点的信息都已填充完毕，返回执行树形节点 Vector
			planTree = tree;
		}
	}

}
