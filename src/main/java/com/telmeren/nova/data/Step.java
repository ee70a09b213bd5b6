/*
 * One recipe step; the parsers store its number as name, its text as description and its image as
 * thumbnail.
 */
package com.telmeren.nova.data;

/**
 * 制作步骤
 * 
 * 
 */
public class Step extends Product {

	public Step() {
		super();
	}

}
