/*
 * Binary node whose traverse walks in preorder, printing data except when it equals 30, 60 or 110.
 */
package com.sj33333.chancheng.smartcitycommunity.bean;

public class BinaryTreeNode implements Tree {

	int data;
	Tree left, right;

	@Override
	public void traverse() {
		if(data!=30&&data!=60&&data!=110) {
			System.out.println("遍历结果：" + data);
		}

		if (left != null) {
			left.traverse();
		}
		if (right != null) {
			right.traverse();
		}


	}
}
