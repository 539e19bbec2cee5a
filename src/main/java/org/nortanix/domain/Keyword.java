/*
 * Plain mutable holder for one keyword result and its statistics: every field has a getter and a
 * setter that store or return it unchanged, with no validation, so zero, negative or null values
 * pass through.
 */
package org.nortanix.domain;

import java.util.Date;

/**
 * Keyword found by a search, with its statistics
 * 
 */
public class Keyword {
	
	private long id;
	private String keyword;
	private int length;
	private int words;
	private long totalCount;
	private long threeMonthCount;
	/**
	 * Setters keep the caller's Date reference and getters return it, so changing a Date after
	 * setting it, or one got from a getter, also changes this keyword's dates.
	 */
	private Date firstSeen;
	private Date lastSeen;
	
	public long getId(){
		return this.id;
	}
	
	public void setId( long id ){
		this.id = id;
	}
	
	public String getKeyword(){
		return this.keyword;
	}
	
	public void setKeyword( String keyword ){
		this.keyword = keyword;
	}
	
	public int getLength(){
		return this.length;
	}
	
	public void setLength( int length ){
		this.length = length;
	}
	
	public int getWords(){
		return this.words;
	}
	
	public void setWords( int words ){
		this.words = words;
	}
	
	public long getTotalCount(){
		return this.totalCount;
	}
	
	public void setTotalCount( long totalCount ){
		this.totalCount = totalCount;
	}
	
	public long getThreeMonthCount(){
		return this.threeMonthCount;
	}
	
	public void setThreeMonthCount( long threeMonthCount ){
		this.threeMonthCount = threeMonthCount;
	}
	
	public Date getFirstSeen(){
		return this.firstSeen;
	}
	
	public void setFirstSeen( Date firstSeen ){
		this.firstSeen = firstSeen;
	}
	
	public Date getLastSeen(){
		return this.lastSeen;
	}
	
	public void setLastSeen( Date lastSeen ){
		this.lastSeen = lastSeen;
	}
	
}
