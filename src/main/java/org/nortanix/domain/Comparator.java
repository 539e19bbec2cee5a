/*
 * Enumerates the comparison operators for keyword filters, each pairing a symbol with the numeric
 * code that search writes into the request URL.
 */
package org.nortanix.domain;

/**
 * Support comparators
 * 
 */
public enum Comparator {

	LESS( "<", 1 ),
	GRATER( ">", 3 ),
	EQUAL( "=", 5 ),
	LESS_EQUAL( "<=", 2 ),
	GRATER_EQUAL( ">=", 4 );
	
	private String comparator;
	private int code;
	
	Comparator( String comparator, int code ){
		this.comparator = comparator;
		this.code = code;
	}
	
	public String value(){
		return this.comparator;
	}
	
	/**
	 * The JSON search sends this code, not the symbol, in its length- and words- URL segments.
	 */
	public int code(){
		return this.code;
	}
	
}
