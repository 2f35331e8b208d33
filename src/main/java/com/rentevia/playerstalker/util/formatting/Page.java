/*
 * Holds the outcome of one pagination request: the requested page, the total page count, the
 * source list size, a status code, and that page's entries, each paired with its 1-based position
 * in the source list.
 */
package com.rentevia.playerstalker.util.formatting;

import java.util.List;

public class Page<T> {

	/**
	 * type holds one of PageInator's status codes; content is null unless it is SUCCESS.
	 */
	private int maxPage,listSize,type,page;
	private List<Tag<T,Integer>> content; 
	
	
	public int getMaxPage() {
		return maxPage;
	}


	public void setMaxPage(int maxPage) {
		this.maxPage = maxPage;
	}


	public int getListSize() {
		return listSize;
	}


	public void setListSize(int listSize) {
		this.listSize = listSize;
	}


	public int getType() {
		return type;
	}


	public void setType(int type) {
		this.type = type;
	}


	public int getPage() {
		return page;
	}


	public void setPage(int page) {
		this.page = page;
	}


	public List<Tag<T, Integer>> getContent() {
		return content;
	}


	public void setContent(List<Tag<T, Integer>> content) {
		this.content = content;
	}

}
