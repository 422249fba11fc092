/*
 * Callback receiving the new page index, page size and page count.
 */
package com.belbevo.letbuy.goGou.controller;

public interface IMapPageControll {
	public void prePage(int  index,int size,int totalPage); 
	public void nextPage(int  index,int size,int totalPage);
}
