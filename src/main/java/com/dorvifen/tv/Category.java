/*
 * Category list item that names its parent by title; parentIndex starts at -1.
 */
package com.dorvifen.tv;

import java.util.ArrayList;

public class Category implements ListItem {
	public String parent;
	public String title;
	public int parentIndex;
	public ArrayList<String> videoTitles;
	
	public Category() {
		parentIndex = -1;
	}
}
