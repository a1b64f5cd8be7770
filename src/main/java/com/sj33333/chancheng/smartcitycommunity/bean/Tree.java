/*
 * Nodes implement traverse; the data constant is hidden by the implementers' own fields.
 */
package com.sj33333.chancheng.smartcitycommunity.bean;

public interface Tree {
	int data = 0;

	void traverse();
}
