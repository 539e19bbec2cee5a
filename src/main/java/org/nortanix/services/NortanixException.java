/*
 * Checked exception that search throws for every failure, usually wrapping the cause, such as an
 * I/O, HTTP module, JSON, date parsing or pagination error.
 */
package org.nortanix.services;

/**
 * Nortanix exception for hidden implementations
 * 
 */
public class NortanixException extends Exception {
	
	public NortanixException( Throwable t ){
		super( t );
	}
	
	public NortanixException( String message, Throwable t ){
		super( message, t );
	}
	
	public NortanixException( String message ){
		super( message );
	}
	
	public NortanixException(){
		super();
	}
	
}
