/*
 * Declares the configuration setters and the search call of the keyword search service. Callers
 * first set the filters, language, matching, paging and timeout, then call search, which builds
 * its request from those settings. AbstractNortanixSearchService provides defaults for them.
 */
package org.nortanix.services;

import java.util.List;
import java.util.Locale;

import org.nortanix.domain.Comparator;
import org.nortanix.domain.Keyword;
import org.nortanix.domain.MatchMode;

/**
 * Search service interface
 * 
 */
public interface NortanixSearchService {
	
	public void setApiKey( String apiKey );

	public void setKeywordLength( int length );

	public void setKeywordLengthComparator( Comparator c );

	public void setKeywordWords( int words );

	public void setKeywordWordsComparator( Comparator c );

	public void setLanguage( Locale language );

	public void setUseStemming( boolean stemming );

	public void setUseSynonyms( boolean synonyms );

	public void setMatchmode( MatchMode mode );

	/**
	 * 1-based; the JSON implementation rejects values below 1.
	 */
	public void setFirstResult( int firstResult );

	/**
	 * The JSON implementation accepts at most 40 and rejects zero.
	 */
	public void setMaxResults( int maxResults );
	
	public void setTimeout( int miliseconds );
	
	/**
	 * Search for keywords
	 * @throws NortanixException 
	 */
	public List<Keyword> search( String phrase ) throws NortanixException;
	
}
