/*
 * Plain paging state with counts and first/last flags; nothing keeps the fields consistent with
 * each other.
 */
package com.pritanex.bean;

import java.io.Serializable;

public class PageBean implements Serializable {
	public int currentPage;
	public int totalResultSize;
	public int totalPageSize;
	public int pageSize;
	public int startRow;
	public boolean first;
	public boolean last;
}
