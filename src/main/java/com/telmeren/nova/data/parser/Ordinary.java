package com.telmeren.nova.data.parser;

import com.telmeren.nova.data.Product;

/**
 * 面包、曲奇、馅料、面包佐餐合一、饮料
 * 
 *
 */
public class Ordinary extends Product{
}
