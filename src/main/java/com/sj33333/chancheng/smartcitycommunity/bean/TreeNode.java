/*
 * General tree node holding an int and an array of children. toBinaryTreeNode recursively converts
 * the subtree to left-child, right-sibling form. traverse prints each value in preorder, parent
 * before children.
 */
package com.sj33333.chancheng.smartcitycommunity.bean;

public class TreeNode implements Tree {

	int data;
	TreeNode[] children;

	public TreeNode(int data) {
		this.data = data;
	}

	public TreeNode(int data, TreeNode[] children) {
		this.data = data;
		this.children = children;
	}

	public void setChildren(TreeNode[] children) {
		this.children = children;
	}

	public BinaryTreeNode toBinaryTreeNode() {


		BinaryTreeNode node = new BinaryTreeNode();
		node.data = this.data;

		if(children!=null){
			// first child becomes the left node, each further child the right node of the previous one
			BinaryTreeNode leftNode = node;

			// Each child is converted fully before linking. The casts hold because every converted
			// node is a BinaryTreeNode.
			for(int i=0;i<children.length;i++){
				BinaryTreeNode newNode = children[i].toBinaryTreeNode();
				if(i == 0){
					leftNode.left = newNode;
					leftNode = (BinaryTreeNode)leftNode.left;
				}else{
					leftNode.right = newNode;
					leftNode = (BinaryTreeNode)leftNode.right;
				}
			}
		}

		return node;
	}

	@Override
	public void traverse() {
		System.out.println("遍历结果：" + data);
		if (children != null) {
			for (TreeNode node : children) {
				node.traverse();
			}
		}
	}

}
