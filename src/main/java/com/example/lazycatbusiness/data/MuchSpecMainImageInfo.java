/*
 * Serializable selection state for a spec main image: where the request came from, which spec list
 * is in use, and which image was picked.
 */
package com.example.lazycatbusiness.data;

import java.io.Serializable;

public class MuchSpecMainImageInfo implements Serializable {
	private static final long serialVersionUID = 6715016127854299652L;
	/** 来源（1.编辑列表中疯狂点击"创建图片"：疯狂点击创建自动添加到列表末尾 2.点击某一个mian列表：归属到某 */
	public int select_from;
	/** 当前的规格列表 - 使用规格（0,1,2） */
	public int current_spec;
	/** 当前点击请求的图片在规格列表中的位置，－1代表选创建 */
	public int current_selected = -1;

	/**
	 * Keeps current_selected at -1, the create case, and leaves the other two at 0.
	 */
	public MuchSpecMainImageInfo() {
	}

	public MuchSpecMainImageInfo(int select_from, int current_spec,
			int current_selected) {
		super();
		this.select_from = select_from;
		this.current_spec = current_spec;
		this.current_selected = current_selected;
	}

}
