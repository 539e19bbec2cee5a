/*
 * Lists the match modes; value() gives the lowercase word that search appends after matchmode- in
 * the URL.
 */
package org.nortanix.domain;

/**
 * Support modes
 * 
 */
public enum MatchMode {

	AND( "and" ),
	OR( "or" ),
	EXACT( "exact" ),
	EXTENDED( "extended" );
	
	private String match;
	
	MatchMode( String m ){
		this.match = m;
	}
	
	public String value(){
		return this.match;
	}
	
}
