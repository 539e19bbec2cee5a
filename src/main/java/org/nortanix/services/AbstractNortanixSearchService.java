/*
 * Holds the search settings that implementations share, with their defaults, and lets callers
 * change each one before calling search. The fields are protected so a subclass reads them
 * directly when it builds its request. The setters check nothing, so an invalid value only shows
 * up when search runs.
 */
package org.nortanix.services;

import java.util.Locale;

import org.nortanix.domain.Comparator;
import org.nortanix.domain.MatchMode;

/**
 * Abstract class with default search parameters
 * 
 */
public abstract class AbstractNortanixSearchService implements NortanixSearchService {
	
	protected String apiKey = "0";
	/**
	 * Zero, the default, turns the length filter off; the filter is sent only together with a
	 * non-null comparator.
	 */
	protected int keywordLength;
	protected Comparator keywordLengthComparator;
	protected int keywordWords;
	protected Comparator keywordWordsComparator;
	/**
	 * Only the language code of this locale is sent, so any country part has no effect on the
	 * request.
	 */
	protected Locale language = new Locale( "en" );
	protected boolean useStemming = true;
	protected boolean useSynonyms = true;
	protected MatchMode matchMode = MatchMode.OR;
	/**
	 * 1-based; a value below 1 makes search throw NortanixException.
	 */
	protected int firstResult = 1;
	/**
	 * Zero or a value above 40 makes search throw NortanixException; a negative value passes that
	 * check and yields an empty list.
	 */
	protected int	maxResults = 10;
	/**
	 * Milliseconds, passed to the HTTP connection's timeout.
	 */
	protected int timeout = 2000; // 2 sec
	
	public void setApiKey( String apiKey ){
		this.apiKey = apiKey;
	}
	
	public void setKeywordLength( int length ){
		this.keywordLength = length;
	}
	
	public void setKeywordLengthComparator( Comparator c ){
		this.keywordLengthComparator = c;
	}
	
	public void setKeywordWords( int words ){
		this.keywordWords = words;
	}
	
	public void setKeywordWordsComparator( Comparator c ){
		this.keywordWordsComparator = c;
	}
	
	public void setLanguage( Locale language ){
		this.language = language;
	}
	
	public void setUseStemming( boolean stemming ){
		this.useStemming = stemming;
	}
	
	public void setUseSynonyms( boolean synonyms ){
		this.useSynonyms = synonyms;
	}
	
	public void setMatchmode( MatchMode mode ){
		this.matchMode = mode;
	}
	
	public void setFirstResult( int firstResult ){
		this.firstResult = firstResult;
	}
	
	public void setMaxResults( int maxResults ){
		this.maxResults = maxResults;
	}
	
	public void setTimeout( int miliseconds ){
		this.timeout = miliseconds;
	}
	
}
