/*
 * Plain mutable holder of one video's metadata, kept in public fields with no logic or checks.
 */
package com.pellara.chat.domain;

public class VideoEntity {
	
	public int ID;
	public String title;
	public int size;
	public int  duration;
	public String filePath;
	
}
