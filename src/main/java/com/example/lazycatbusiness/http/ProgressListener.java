/*
 * Receives download progress; HttpResults passes done false only on failure.
 */
package com.example.lazycatbusiness.http;

public interface ProgressListener {
	/**
	 * @param bytesRead 已读取文件
	 * @param contentLength　文件总大小
	 * @param done　是否读取完成
	 * 
	 */
	void update(long bytesRead, long contentLength, boolean done);
}
