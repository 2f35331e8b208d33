/*
 * Cuts a list into fixed-size pages and builds the Page for a 1-based page number, reporting empty
 * input or an out-of-range page through the status code.
 */
package com.rentevia.playerstalker.util.formatting;

import java.util.ArrayList;
import java.util.List;

public class PageInator {
	public static final int SUCCESS=0,PAGE_NOT_EXITS=1,EMPTY_LIST=2;

	public static <T> Page<T> getPages(List<T> input, int amount, int page){
		List<Tag<T,Integer>> list=new ArrayList<Tag<T,Integer>>();
		Page<T> format=new Page<T>();
		format.setListSize(input.size());
		format.setPage(page);
		// Ceiling division: 11 items with amount 5 gives 2 remainder 1, so 3 pages; amount 0
		// throws ArithmeticException.
		format.setMaxPage(input.size()%amount >0?input.size()/amount+1:input.size()/amount);
		if(format.getMaxPage()==0){
			format.setMaxPage(1);
		}
		int required=(page*amount)-(amount-1);
		if(input.size()==0){
			format.setContent(null);
			format.setType(EMPTY_LIST);
			return format;
		}
		if(page<1||required>input.size()||page>format.getMaxPage()){//page does not exits
			format.setContent(null);
			format.setType(PAGE_NOT_EXITS);
			return format;
		}
		// Page 3 with amount 5 scans indexes 10 to 14, but 11 items stop it after index 10, tagged
		// 11.
		for(int i=(amount*page)-amount;(i < (amount*page));i++){//collecting the entries of the requested page
			if(input.size()==i){
				break;
			}
			list.add(new Tag<T, Integer>(input.get(i), i+1));
		}
		format.setContent(list);
		format.setType(SUCCESS);
		return format;
	}
}
