package com.repository.bean;

import java.io.Serializable;

/**
 * Plain paging state with public fields; nothing keeps the fields consistent, so readers must not
 * assume first and last match currentPage.
 */
public class PageBean implements Serializable{

	/**
	 * 完整的页码bean
	 */

	public int startRow; //具体数据开始的具体下标
	public int totalResultSize; //总数据条数
	public int totalPageSize; //总页数
	public int pageSize;//每页展示多少条数据
	public int currentPage;//当前请求的是第几页 也可以叫PageIndex
	public boolean first; //是否是第一页
	public boolean last; //是否是最后一页

}
