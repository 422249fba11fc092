/*
 * Holds a list of image strings together with an upload time string.
 */
package com.belbevo.letbuy.entity;

import java.util.List;

/**
 * 小票展示实体类
 * 
 *
 * 
 */
public class XiaoPiaoModel {
	public List<String> images;
	public String uploadTime;
}
