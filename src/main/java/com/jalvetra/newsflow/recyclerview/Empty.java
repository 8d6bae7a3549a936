package com.jalvetra.newsflow.recyclerview;

/**
 * 针对List页面 无数据的默认view
 */
public class Empty {
}
